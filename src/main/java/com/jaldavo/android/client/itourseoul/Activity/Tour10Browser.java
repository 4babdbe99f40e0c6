/*
 * Displays a tour item's detail page in a WebView and plays an optional voice file for it. Each
 * onResume rebuilds the item from the launching Intent and loads a URL built from its page
 * address, its index and a mapped language code. Play and stop selections on the tab bar go
 * through setCurrentTabBar to a MediaPlayer, and SetTabBarStatus keeps the two icons in step with
 * playback. The Client web client shows a spinner for each page load, reports load errors in a
 * dialog, and shows a data-charge notice once. onPause stops any playback.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VETour10Info;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.views.HeaderView;
import com.jaldavo.android.client.views.TabBar;

import java.io.IOException;

public class Tour10Browser extends OurActivity implements View.OnClickListener {

  private HeaderView fTour10Title;
  private Button     fBackButton;
  private TabBar     fTabBar;
  private WebView    fWebView;

  private VETour10Info fTour10Info;

  /**
   * Static, so the data-charge notice appears after the first finished page in the process and not
   * again for later instances of this screen.
   */
  private static boolean              fPopupShown = false;
  /**
   * Stays null until the first play request, and is set back to null in initializeBrowser when the
   * item has no audio.
   */
  private        MediaPlayer          fMp         = null;

  /* (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.tour10browser);

    this.fTour10Title = (HeaderView) this.getWindow().findViewById(R.id.tour10Title);
    this.fBackButton = (Button) this.getWindow().findViewById(R.id.tour10LeftButton);
    this.fTabBar = (TabBar) this.getWindow().findViewById(R.id.tour10TabView);
    this.fWebView = (WebView) this.getWindow().findViewById(R.id.tour10WebView);

    this.fBackButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Tour10Browser.this.finish();
      }
    });

    this.fTabBar.setCallback(new TabBarCallback());
    // Both icons start disabled, because whether the item has audio is only read from the Intent
    // in onResume.
    this.SetTabBarStatus(false, false);
    this.fTour10Title.singleLineHeader(true);
    this.fTour10Title.setFontSize(10);
  }

  /**
   * true selects the enabled drawable and false selects the "_d" variant; the pair goes to
   * initViewList as its fourth argument, with every other group null.
   */
  protected void SetTabBarStatus(boolean play, boolean stop) {
    // Set the UI status of TabBar in this Activity.
    int playIcon = (play ? R.drawable.play_icon : R.drawable.play_icon_d);
    int stopIcon = (stop ? R.drawable.stop_icon : R.drawable.stop_icon_d);
    this.fTabBar.initViewList(null, null, null, new int[]{playIcon, stopIcon}, null, null);
  }

  protected void onPause() {
    super.onPause();

    if (fMp != null) {
      if (fMp.isPlaying())
        fMp.stop();
      // After stopping, play is re-enabled only when the item has audio; with no item loaded both
      // icons go disabled.
      if (fTour10Info == null) this.SetTabBarStatus(false, false);
      else this.SetTabBarStatus(fTour10Info.iswave, false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so coming back to the screen re-reads the Intent and reloads the page
    // from its start.
    this.initializeBrowser();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.fWebView.destroy();
  }

  private void initializeBrowser() {
    this.fWebView.setWebViewClient(new Client());

    // retrieving tour10 item data.
    this.fTour10Info = new VETour10Info();
    this.fTour10Info.tourid = this.getIntent().getStringExtra("tourid"); // Tour10 ID
    this.fTour10Info.tourx = this.getIntent().getDoubleExtra("tourx", 0);
    this.fTour10Info.toury = this.getIntent().getDoubleExtra("toury", 0);
    this.fTour10Info.sname = this.getIntent().getStringExtra("sname");
    this.fTour10Info.saddr = this.getIntent().getStringExtra("saddr");
    this.fTour10Info.pageaddr = this.getIntent().getStringExtra("pageaddr");
    this.fTour10Info.sindex = this.getIntent().getStringExtra("sindex");
    this.fTour10Info.iswave = this.getIntent().getBooleanExtra("iswave", false);
    // When the item has no audio, wavename stays null, and a play selection in setCurrentTabBar
    // then does nothing.
    if (this.fTour10Info.iswave == true) {
      this.fTour10Info.wavename = this.getIntent().getStringExtra("wavename");
    } else this.fMp = null;

    // change UI
    this.fTour10Title.setHeader(this.fTour10Info.sname);
    this.SetTabBarStatus(this.fTour10Info.iswave, false);
    String language_code = GeodelicSettings.sharedInstance().getInternalLanguage();
    String current_language;
    // Compares without regard to case, e.g. "zh-Hant" maps to "zh-TW", "zh-Hans" to "zh-CN", and
    // any unmatched code falls back to "en".
    if (language_code.equalsIgnoreCase("ko")) current_language = "ko";
    else if (language_code.equalsIgnoreCase("ja")) current_language = "ja";
    else if (language_code.equalsIgnoreCase("zh-Hant")) current_language = "zh-TW";
    else if (language_code.equalsIgnoreCase("zh-Hans")) current_language = "zh-CN";
    else current_language = "en";

    // sindex is inserted as a raw query fragment, e.g. pageaddr "p", sindex "id=5" and language
    // "ja" give "p?id=5&lang=ja".
    String DetailUrl = String.format("%s?%s&lang=%s", this.fTour10Info.pageaddr, this.fTour10Info.sindex, current_language);
    DebugMgr.log_v("Geodelic", "Tour10 URL:" + DetailUrl);
    this.fWebView.loadUrl(DetailUrl);
  }

  private void showFailMessage() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage((String) this.getResources().getText(R.string.VoicePlaybackFailed));
    builder.setNegativeButton(this.getResources().getText(R.string.OK), null);
    builder.show();
  }

  int fLastTabBarSel = -1;

  /**
   * sel 0 is play and sel 1 is stop. fLastTabBarSel keeps the last selection.
   */
  private void setCurrentTabBar(int sel) {
    this.fLastTabBarSel = sel;
    if (fTour10Info != null) {
      if (sel == 0) {  // 재생
        if (fTour10Info.wavename != null) {
          // While playback is requested, play is disabled and stop is enabled, so a second play
          // tap cannot start another player.
          SetTabBarStatus(false, true);
          if (fMp != null) {
            // A player that is still running is kept as is, and the icons already show the playing
            // state.
            if (fMp.isPlaying())
              return;
            // A finished or stopped player is released before it is replaced, which frees its
            // native resources.
            fMp.release();
          }

          fMp = new MediaPlayer();
          try {
            fMp.setDataSource(fTour10Info.wavename);
            fMp.setLooping(false);
            fMp.prepare();
          } catch (IllegalStateException e) {
            // On a failed setup the icons go back to the idle state and a dialog reports the
            // failure; the unprepared player stays in fMp and is released on the next play.
            SetTabBarStatus(fTour10Info.iswave, false);
            showFailMessage();
            return;
          } catch (IOException e) {
            SetTabBarStatus(fTour10Info.iswave, false);
            showFailMessage();
            return;
          }

          fMp.start();
          // Completion re-enables play only, matching the state left by a manual stop.
          fMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
              SetTabBarStatus(fTour10Info.iswave, false);
            }
          });
        }
      } else if (sel == 1) { // 정지
        // Stop acts only when a player exists, and it resets the icons even if playback had
        // already ended.
        if (fMp != null) {
          if (fMp.isPlaying())
            fMp.stop();
          SetTabBarStatus(fTour10Info.iswave, false);
        }
      }
    }

  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  public void onClick(View v) {

    this.finish(); // finish the activity.
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // navigate back inside the web page history first.
    if (keyCode == KeyEvent.KEYCODE_BACK && this.fWebView.canGoBack()) {
      this.fWebView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    // Started on its own, with no tab group above it: Back leaves the screen.
    this.finish();
  }

  private class TabBarCallback implements TabBar.Callback {
    public void tabBarSelect(int group, int sel) {
      // Only group 1 is routed to playback; selections in any other group are ignored.
      switch (group) {
        case 1:
          Tour10Browser.this.setCurrentTabBar(sel);
          break;
      }
    }

  }

  private class Client extends WebViewClient {
    private ProgressDialog fProgDlg;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Every link loads in this same WebView, and returning true keeps it from opening in an
      // external browser.
      Tour10Browser.this.fWebView.loadUrl(url);
      return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);

      // The WebView's error description is shown to the user as is, and the error code and URL go
      // to the log.
      AlertDialog.Builder dialog = new AlertDialog.Builder(Tour10Browser.this);
      dialog.setTitle((String) getResources().getText(R.string.info));
      dialog.setMessage(description);
      dialog.setNegativeButton(getResources().getText(R.string.confirmation), null);
      dialog.show();
      DebugMgr.log_e("Geodelic", "Error " + errorCode + ": " + description + " on url " + failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Clears the spinner that onPageStarted opened for this load.
      if (this.fProgDlg != null) {
        this.fProgDlg.dismiss();
        this.fProgDlg = null;
      }

      // The flag is set after every finished page, so the notice shows only on the first page to
      // finish.
      if (!Tour10Browser.fPopupShown) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Tour10Browser.this);
        builder.setTitle((String) Tour10Browser.this.getResources().getText(R.string.info));
        builder.setMessage((String) Tour10Browser.this.getResources().getText(R.string.ADateFeewillbeappliedwhenusing3Gnetworkstoplayvoice));
        builder.setNegativeButton(Tour10Browser.this.getResources().getText(R.string.confirmation), null);
        builder.show();
      }
      // show the notification on the first time.
      Tour10Browser.fPopupShown = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Redirects and link taps fire onPageStarted again, so the old spinner is closed first to
      // keep dialogs from stacking.
      if (this.fProgDlg != null) {
        this.fProgDlg.dismiss();
      }
      this.fProgDlg = new ProgressDialog(Tour10Browser.this);
      this.fProgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.fProgDlg.setMessage(Tour10Browser.this.getResources().getText(R.string.Running));
      this.fProgDlg.setCancelable(true);
      this.fProgDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

        // Cancelling the spinner, for example with Back during a load, closes the whole screen and
        // not just the dialog.
        public void onCancel(DialogInterface dialog) {
          if (Client.this.fProgDlg != null) {
            Client.this.fProgDlg.dismiss();
            Client.this.fProgDlg = null;
          }
          Tour10Browser.this.finish();
        }
      });
      this.fProgDlg.show();

      super.onPageStarted(view, url, favicon);
    }

  };

}
