/*
 * Holds shared, lazily created tutorial state: a queue of tip ids loaded from metadata, the
 * listeners that show the welcome dialog and report the end, and analytics for each step.
 * startTutorial loads the config and shows the head of the queue, and nextTip removes the head and
 * shows the one after it. skipTip, or an empty queue, ends the tutorial through finishTutorial,
 * which empties the queue and calls the finish listener.
 */
package com.alrarix.managers;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.alrarix.models.config.TutorialConfig;
import com.draralor.imk.application.MyApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TutorialManager {

  private static TutorialManager tutorialManager;

  private static final String WELLCOM = "wellcome";
  private static final String MUSIC_ID = "musicId";

  @Retention(RetentionPolicy.SOURCE)
  @StringDef({WELLCOM})
  public @interface TipType {
    String WELLCOM_TIP = "wellcome";
  }

  public List<String> tips = new ArrayList<>();
  private ShowWellcomeListner showWellcomeListner;
  private FinishListener finishListener;
  private boolean isEnabled = false;
  private String currentTip;

  public interface ShowWellcomeListner {
    void showWellcomeDialog();
  }

  public interface FinishListener {
    void onFinishTutorial();
  }

  private TutorialManager() { }

  public static TutorialManager getInstance() {
    if (tutorialManager == null) {
      tutorialManager = new TutorialManager();
    }

    return tutorialManager;
  }

  public void startTutorial(ShowWellcomeListner wellcomeListner, @NonNull FinishListener finishListener) {
    this.finishListener = finishListener;
    this.showWellcomeListner = wellcomeListner;
    getConfiguration();
    showTips();
  }

  /**
   * isEnabled is refreshed on every call, but steps are copied only while tips is empty, so
   * calling again mid-tutorial neither duplicates nor resets the queue.
   */
  public void getConfiguration() {
    TutorialConfig tutorialConfig =
            ApaManager.getInstance().getMetadata().getTutorialConfig();

    isEnabled = tutorialConfig.isEnabled();
    String[] steps = tutorialConfig.getSteps();

    if (tips.isEmpty()) {
      for (int i = 0; i < steps.length; i++) {
        tips.add(steps[i]);
      }
    }
  }

  /**
   * Only the welcome id is handled. If the head is any other id, or no welcome listener is set,
   * nothing is shown and currentTip is left unchanged.
   */
  private void showTips() {
    if (tips.isEmpty()) {
      finishTutorial();
    } else if (WELLCOM.equals(tips.get(0))) {
      if(showWellcomeListner != null){
        showWellcomeListner.showWellcomeDialog();
        currentTip = WELLCOM;
        sendAnalytics("ANALYTICS_KEY_TUTORIAL_ALERT",
            getAnalyticLabel(WELLCOM));
      }
    }
  }

  public void finishTutorial() {
    tips.clear();
    if (finishListener != null) {
      finishListener.onFinishTutorial();
    }
  }

  public void sendAnalytics(String action, String... label) {
    AnalyticsManager
        .getInstance(MyApplication.getAppContext())
        .sendEvent("ANALYTICS_KEY_TUTORIAL_TOOLTIP",
            action,
            label);
  }

  /**
   * The event names the tip being left: NEXT when more tips remain, AGREED on the last one. For
   * example, with only the welcome tip queued, AGREED is sent, the queue empties and showTips
   * finishes the tutorial.
   */
  public void nextTip() {
    if (!tips.isEmpty()) {
        sendAnalytics(tips.size() > 1
            ? "ANALYTICS_KEY_TUTORIAL_NEXT"
            : "ANALYTICS_KEY_TUTORIAL_AGREED",
        getAnalyticLabel(currentTip));

      tips.remove(0);
      showTips();
    }
  }

  public void skipTip() {
    sendAnalytics("ANALYTICS_KEY_TUTORIAL_SKIP", getAnalyticLabel(currentTip));
    finishTutorial();
  }

  /**
   * Returns an empty label for any tip other than the welcome one, including null.
   */
  public String getAnalyticLabel(String currentTip) {
    String label = "";
    if (WELLCOM.equals(currentTip)) {
      label = "ANALYTICS_KEY_TUTORIAL_WELLCOM";
    }
    return label;
  }

  public boolean isEnabled() {
    return isEnabled;
  }
}
