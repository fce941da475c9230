/*
 * Callbacks that an answer screen implements: answer and reject actions, remote or elsewhere
 * outcomes, ringer silence, timeout and the call-screen hand-off.
 */
package it.brivario.meet.activity;

import android.view.View;

import it.brivario.meet.model.Call;

interface AnswerInterface {
    void onAnswerClick(View view);

    void onAnsweredElsewhere();

    void onAnsweredRemote();

    void onBusyElsewhere();

    void onHangup();

    void onRejectClick(View view);

    void onRejectedElsewhere();

    void onRejectedRemote();

    void onSilenceRinger();

    void onTimeout();

    void startAudioCallActivity(Call call);

    void startVideoCallActivity(Call call);
}
