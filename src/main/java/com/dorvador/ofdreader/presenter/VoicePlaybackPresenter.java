/*
 * Reads document text aloud through the shared VoiceInitializer engine and underlines the part
 * being spoken, with a panel for play, pause, previous, next, speed, repeat and back.
 * setPlaying(true) runs onPlay, whose prepareTexts groups the current page's text, or a supplied
 * selection, into columns and sets an iterator over them. A network check then posts to
 * networkHandler, which starts speaking with this presenter as the text source. Each next() joins
 * one group into a string and keeps it for highlightText. onPlaybackFinished then stops, repeats
 * the page or moves to the next page. readMode chooses between page reading and supplied texts,
 * while mode only labels the duration reported by closePanel.
 */
package com.dorvador.ofdreader.presenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.fragment.VoiceControlPanelFragment;
import com.dorvador.ofdreader.xunfei_cloudvoice.SpeechCallback;
import com.dorvador.ofdreader.xunfei_cloudvoice.VoiceInitializer;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VoicePlaybackPresenter implements VoiceControlPanelFragment.PlaybackControlListener,
        SpeechCallback, VoiceInitializer.SpeechEventListener, View.OnClickListener {

    /**
     * Position within pageTextGroups. prepareTexts keeps it when the same page is played again
     * without repeat, so play after pause does not restart the page.
     */
    private Iterator<List<OFDText>> textIterator;
    /**
     * Group most recently returned by next(); highlightText draws its boundaries.
     */
    private List<OFDText> currentTexts = new ArrayList<>();
    private OFDView ofdView;
    private List<List<OFDText>> pageTextGroups;
    /**
     * Page whose groups are loaded; -1 means none, which makes prepareTexts reload.
     */
    private int currentPage = -1;
    private OfdFragment fragment;
    /**
     * Repeat toggle. When set, prepareTexts reloads the page on every play and a finished page is
     * read again.
     */
    private boolean continuous;
    /**
     * True only between a successful network check and the next pause or stop.
     */
    private boolean networkReady;
    /**
     * 0 reads the current page. 1 reads pendingTexts once and then closes the panel. 2 reads
     * pendingTexts once and switches back to 0 while preparing.
     */
    private int readMode = 0;
    /**
     * Texts handed in by startReadingTexts; prepareTexts consumes them and sets this to null.
     */
    private List<OFDText> pendingTexts;
    private long startTime;
    /**
     * Copy of the value given to startWithMode, reset to 0 by startReading; it only picks the
     * analytics label in closePanel.
     */
    private int mode;
    private View panelView;
    public boolean started;
    ImageButton previousButton, nextButton;
    LinearLayout playOrSuspendLayout, slowLayout, quickLayout, repeatedlyLayout, bottomLayout;
    ImageView playButton, quickButton, slowButton, repeatedlyButton;

    /**
     * The no-argument Handler is bound to the looper of the thread that created the presenter.
     * Message 0 marks the network ready and starts speaking; message 1 shows a network toast and
     * clears the play button.
     */
    private Handler networkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    networkReady = true;
                    VoiceInitializer.getInstance().startSpeaking(VoicePlaybackPresenter.this);
                    break;
                case 1:
                    ToastUtil.customShow("网络异常，请尝试设置网络");
                    playButton.setSelected(false);
                    break;
                default:
                    break;
            }

        }
    };

    public VoicePlaybackPresenter(OFDView ofdView, View panelView, OfdFragment fragment) {
        this.ofdView = ofdView;
        this.panelView = panelView;
        this.fragment = fragment;
        initViews();
    }

    @Override
    public void onPause() {
        networkReady = false;
        VoiceInitializer.getInstance().pauseSpeaking();
        fragment.hideGoBackVoice();
    }

    @Override
    public void onHidden() {
        networkReady = false;
        VoiceInitializer.getInstance().stopSpeaking();
        fragment.hideGoBackVoice();
    }

    @Override
    public void onPlay() {
        prepareTexts();
        // Speaking starts only after the network check calls back. With no groups, nothing is
        // spoken and a toast says the page has no text.
        if (pageTextGroups != null && pageTextGroups.size() > 0) {
            NetworkUtils.setOnNetworkConnectionsListener(new NetworkUtils.OnNetworkConnectionsListener() {
                @Override
                public void onSucceed() {
                    // The message reaches networkHandler, because sendMessage delivers to the
                    // handler it is called on, whichever handler supplied the message.
                    networkHandler.sendMessage(underlineHandler.obtainMessage(0,null));
                }

                @Override
                public void onFail() {
                    networkHandler.sendMessage(underlineHandler.obtainMessage(1,null));
                }
            });
        } else {
            ToastUtil.customShow("当前页没有文字可读！");
        }
    }

    /**
     * Builds pageTextGroups and the iterator for the next play, then stops any current speech. In
     * readMode 1 and 2 the page comes from the first text of the first group, which assumes the
     * selection is not empty.
     */
    private void prepareTexts() {
        if (readMode == 1 && pendingTexts != null) {
            pageTextGroups = AnnotationModelFactory.groupTextByColumn(pendingTexts);
            pendingTexts = null;
            textIterator = pageTextGroups.iterator();
            currentPage = pageTextGroups.get(0).get(0).getPage();
        } else if (readMode == 2) {
            if (pendingTexts != null) {
                pageTextGroups = AnnotationModelFactory.groupTextByColumn(pendingTexts);
                pendingTexts = null;
                textIterator = pageTextGroups.iterator();
                currentPage = pageTextGroups.get(0).get(0).getPage();
                readMode = 0;
            }
        } else {
            // texts of the current page are already loaded
            if (pageTextGroups != null && currentPage == ofdView.getCurrentPage() && !continuous) {
                return;
            }
            // On null, no groups are left, so onPlay reports that the page has no text to read.
            List<OFDText> pageTexts = ofdView.getTextInRect(ofdView.getCurrentPage(), null, 0);
            pageTextGroups = pageTexts != null ? AnnotationModelFactory.groupTextByColumn(pageTexts) : null;
            if (pageTextGroups != null)
                textIterator = pageTextGroups.iterator();
            currentPage = ofdView.getCurrentPage();
        }
        // Stops the engine before the newly loaded groups are read.
        onHidden();

    }

    @Override
    public int getTextGroupCount() {
        return pageTextGroups != null ? pageTextGroups.size() : 0;
    }

    @Override
    public void onSlow() {
        // The slow and quick buttons are kept mutually exclusive; the speed values 0 and 50 are
        // passed to the engine as they are.
        VoiceInitializer.getInstance().setSpeed(0);
        quickButton.setSelected(false);
        slowButton.setSelected(true);

    }


    @Override
    public void onQuick() {
        VoiceInitializer.getInstance().setSpeed(50);
        quickButton.setSelected(true);
        slowButton.setSelected(false);
    }

    @Override
    public void onRepeatChanged(boolean continuous) {
        this.continuous = continuous;
    }

    @Override
    public void onPrevious() {
        // Stops speech first, then changes page. setPlaying(true) runs onPlay, where prepareTexts
        // sees a page different from currentPage and loads it from its first group.
        onHidden();
        ofdView.gotoPage(ofdView.getCurrentPage() - 1, false);
        setPlaying(true);
    }

    @Override
    public void onNext() {
        onHidden();
        ofdView.gotoPage(ofdView.getCurrentPage() + 1, false);
        setPlaying(true);
    }

    @Override
    public void onPlaybackFinished() {
        ofdView.setUnderline(null);
        if (readMode == 1) {
            readMode = 0;
            setPlaying(false);
            pageTextGroups = null;
            closePanel();
        } else if (continuous) {
            onPlay();
        } else {
            // Pages count from 0 here: with 10 pages the last is page 9, and 10 == 9 + 1 stops
            // playback.
            if (ofdView.getPageCount() == ofdView.getCurrentPage() + 1) {
                setPlaying(false);
                // Rewinds while the page stays loaded, so the next play hits the early return in
                // prepareTexts and reads this page from its start.
                textIterator = pageTextGroups.iterator();
                onHidden();
            } else {
                ofdView.gotoPage(ofdView.getCurrentPage() + 1, false);
                onPlay();
            }
        }
    }

    @Override
    public boolean hasNext() {
        // Requires an iterator, which prepareTexts sets whenever it loads groups.
        return textIterator.hasNext();
    }

    @Override
    public String next() {
        // Keeps the group so highlightText can underline the text being spoken.
        currentTexts = textIterator.next();
        // Texts in a group are joined with no separator; for example, "Hel" and "lo" give "Hello".
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < currentTexts.size(); i++) {
            res.append(currentTexts.get(i).getText());
        }
        return res.toString();
    }

    /**
     * Starts playback only if the network is not already marked ready, and restarts the duration
     * clock with the normal analytics label.
     */
    public void startReading(boolean started) {
        this.started = started;
        if (!networkReady) {
            setPlaying(true);
        }
        startTime = System.currentTimeMillis();
        mode = 0;
    }

    /**
     * Sets up the engine and listener and stops any reading before switching readMode. Modes 1 and
     * 2 only take effect once startReadingTexts sets pendingTexts.
     */
    public void startWithMode(int what) {
        OfdReaderApplication.initSpeech();
        registerListener();
        onHidden();
        readMode = what;
        startTime = System.currentTimeMillis();
        mode = what;
    }

    /*
     * 朗读指定文本
     * */
    public void startReadingTexts(List<OFDText> texts) {
        // setPlaying(true) goes through prepareTexts, which consumes these texts when readMode is
        // 1 or 2.
        pendingTexts = texts;
        setPlaying(true);
    }

    public void registerListener() {
        VoiceInitializer.getInstance().setEventListener(this);
        // Marks the app-wide flag after the listener is set.
        OfdReaderApplication.speechInitialized = true;
    }

    public boolean isActive() {
        return started && networkReady;
    }

    /**
     * Runs setUnderline on the thread that created the presenter, because highlightText posts here
     * instead of calling the view directly.
     */
    Handler underlineHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Underline underline = (Underline) msg.obj;
            ofdView.setUnderline(underline);
        }
    };

    @Override
    public void highlightText(String s) {
        // Builds one row per text: a horizontal line one unit below its boundary. For example,
        // left 10, right 60 and bottom 100 give a row from (10, 101) to (60, 101).
        Underline underline = new Underline();
        for (int i = 0; i < currentTexts.size(); i++) {
            OFDRectF rectF = currentTexts.get(i).getBoundary();
            Underline.Row row = new Underline.Row();
            row.setX(rectF.left);
            row.setY(rectF.bottom + 1);
            row.setX1(rectF.right);
            row.setY1(rectF.bottom + 1);
            underline.getRows().add(row);
        }
        // Nothing is posted for an empty group, since the page is taken from its first text.
        if (currentTexts.size() > 0) {
            underline.setPage(currentTexts.get(0).getPage());
            underlineHandler.sendMessage(underlineHandler.obtainMessage(0, underline));
        }
    }

    public void closePanel() {
        // report playback duration
        long endTime = System.currentTimeMillis();
        // The reported value is milliseconds since the last startReading or startWithMode, cast to
        // int. For example, 90 s of use sends 90000, labeled select when mode is 1.
        Map<String,String> what = new HashMap<>();
        if (mode == 1)
            what.put("voiceType","select");
        else
            what.put("voiceType","normal");
        MobclickAgent.onEventValue(ofdView.getContext(),"voice",what,(int)(endTime-startTime));
        started = false;
        ofdView.setUnderline(null);
        setPlaying(false);
        panelView.setVisibility(View.GONE);
        // After setPlaying(false) pauses, onHidden stops speech fully.
        onHidden();
        currentPage = -1;//for re-read
    }

    private void initViews() {
        previousButton = panelView.findViewById(R.id.previous);
        nextButton = panelView.findViewById(R.id.next);
        playOrSuspendLayout = panelView.findViewById(R.id.playOrSuspend);
        slowLayout = panelView.findViewById(R.id.slow);
        quickLayout = panelView.findViewById(R.id.quick);
        repeatedlyLayout = panelView.findViewById(R.id.repeatedly);
        bottomLayout = panelView.findViewById(R.id.voice_bottom_layout);
        playButton = panelView.findViewById(R.id.btn_play);
        quickButton = panelView.findViewById(R.id.btn_quick);
        slowButton = panelView.findViewById(R.id.btn_slow);
        repeatedlyButton = panelView.findViewById(R.id.btn_repeatedly);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        slowLayout.setOnClickListener(this);
        quickLayout.setOnClickListener(this);
        // Only the button state is set here; no speed is sent to the engine until slow or quick is
        // clicked.
        quickButton.setSelected(true);
        repeatedlyLayout.setOnClickListener(this);
        panelView.findViewById(R.id.back).setOnClickListener(this);
        playOrSuspendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles based on the play button's selected state, which setPlaying keeps in
                // step.
                if (playButton.isSelected())
                    setPlaying(false);
                else
                    setPlaying(true);
            }
        });
    }

    /**
     * The play button's selection mirrors the requested state. True runs the full onPlay path,
     * including the network check; false pauses without rewinding.
     */
    public void setPlaying(boolean isPlaying) {
        playButton.setSelected(isPlaying);
        if (isPlaying) onPlay();
        else onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                onNext();
                break;
            case R.id.previous:
                onPrevious();
                break;
            case R.id.slow:
                onSlow();
                break;
            case R.id.quick:
                onQuick();
                break;
            case R.id.repeatedly:
                // Flips the button, then passes its new state on as the repeat setting.
                if (repeatedlyButton.isSelected())
                    repeatedlyButton.setSelected(false);
                else
                    repeatedlyButton.setSelected(true);
                onRepeatChanged(repeatedlyButton.isSelected());
                break;
            case R.id.back:
                closePanel();
                break;
            default:

        }
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }
}
