package com.belranex.answer.video;

import app.answer.core.event.VideoErrorEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class AnswerEventPoster extends Lambda implements Function0 {

    public static final AnswerEventPoster instance = new AnswerEventPoster();

    @Override
    public Object invoke() {
        this.postAnswerEvent();
        return Unit.INSTANCE;
    }


    public final void postAnswerEvent() {
        EventBus.getDefault().post(new VideoErrorEvent());
    }

    public AnswerEventPoster() {
        super(0);
    }
}
