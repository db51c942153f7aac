/*
 * Drives the car-mode home screen's voice button through Robolectric's speech recognizer shadow.
 * The bear image shows when idle and the voice image while listening, and a click on either one
 * switches between them. A recognised result of 帮助 ends listening and opens FloatClickDialog,
 * whose bnav_rg_quit button opens AsrHelpDetailDialog.
 */
package com.baidu.navi.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The car side bar's voice assistant: listening state, and the help it opens on "帮助". */
@RunWith(RobolectricTestRunner.class)
public class CarVoiceJobTest {

    /**
     * isShown is true only when the view and all its ancestors are visible.
     */
    private static boolean shown(NaviActivity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void sideBarVoiceListensAndTheHelpCommandOpensTheHelpAndItsDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // The audio permission, plus a service that resolves the
        // RecognitionService.SERVICE_INTERFACE intent, let SpeechRecognizer find a recognizer to
        // use.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.asr";
        recognizer.serviceInfo.name = "com.example.asr.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        NaviActivity activity = AppDriver.carHome();
        assertTrue(shown(activity, R.id.img_carmode_bar_bear));

        activity.findViewById(R.id.img_carmode_bar_bear).performClick();
        assertTrue(shown(activity, R.id.img_carmode_bar_voice));
        assertFalse(shown(activity, R.id.img_carmode_bar_bear));
        AppDriver.settle();
        // the voice button stops listening
        activity.findViewById(R.id.img_carmode_bar_voice).performClick();
        AppDriver.settle();
        assertTrue(shown(activity, R.id.img_carmode_bar_bear));

        activity.findViewById(R.id.img_carmode_bar_bear).performClick();
        AppDriver.settle();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("帮助")));
        // The most recently created recognizer is the one the side bar listens with, so its shadow
        // delivers the results as if the phrase had been heard.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        AppDriver.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatClickDialog);
        // Handling the result also ends listening, so the bar is back to the bear image.
        assertTrue(shown(activity, R.id.img_carmode_bar_bear));

        // The help dialog's bnav_rg_quit view is the button that opens the detail dialog here.
        View more = ShadowDialog.getLatestDialog().findViewById(R.id.bnav_rg_quit);
        more.performClick();
        AppDriver.settle();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The detail dialog must be both the newest dialog and still showing.
        assertTrue(detail instanceof AsrHelpDetailDialog && detail.isShowing());
    }
}
