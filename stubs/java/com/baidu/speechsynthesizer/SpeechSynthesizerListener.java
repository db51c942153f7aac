// Stand-in for the TTS engine's listener (com.baidu.speechsynthesizer.SpeechSynthesizerListener).
package com.baidu.speechsynthesizer;

/**
 * SpeechSynthesizer's callbacks; the engine here never calls the progress, data or error ones.
 */
public interface SpeechSynthesizerListener {
    void onStartWorking(SpeechSynthesizer synthesizer);

    void onSpeechStart(SpeechSynthesizer synthesizer);

    void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

    void onSpeechPause(SpeechSynthesizer synthesizer);

    void onSpeechResume(SpeechSynthesizer synthesizer);

    void onSpeechFinish(SpeechSynthesizer synthesizer);

    void onSynthesizeFinish(SpeechSynthesizer synthesizer);

    void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

    void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] dataBuffer, boolean isLastData);

    void onCancel(SpeechSynthesizer synthesizer);

    void onError(SpeechSynthesizer synthesizer, int error);
}
