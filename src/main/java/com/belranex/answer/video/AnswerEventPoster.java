package com.belranex.answer.video;

import base.app.core.event.AnswerEvent;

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
        EventBus.getDefault().l(new AnswerEvent());
    }

    public AnswerEventPoster() {
        super(0);
    }
}
