/*
 * A shared singleton no-argument callback that posts a new VideoErrorEvent on the default EventBus
 * and returns Unit. VideoItemView passes it as the last argument to checkAnswer.
 */
package com.belranex.answer.video;

import app.answer.core.event.VideoErrorEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the raw Kotlin Function0 so that Java code can hand it to Kotlin APIs that expect a
 * no-argument lambda.
 */
public final class AnswerEventPoster implements Function0 {

    public static final AnswerEventPoster instance = new AnswerEventPoster();

    @Override
    public Object invoke() {
        this.postVideoErrorEvent();
        return Unit.INSTANCE;
    }


    public final void postVideoErrorEvent() {
        EventBus.getDefault().post(new VideoErrorEvent());
    }
}
