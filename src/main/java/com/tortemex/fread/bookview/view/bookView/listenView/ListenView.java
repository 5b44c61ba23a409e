/*
 * Reads a chapter aloud with a speech synthesizer while drawing its text, highlighting the
 * sentence being spoken. start() copies model files, configures the synthesizer, splits the
 * current and next chapter into sentence-sized BlockContainer lists and queues the current list as
 * one batch whose utterance ids are list indexes. Synthesizer callbacks move currentIndex to
 * redraw the highlight and, after the last sentence, swap in the prefetched next chapter and fetch
 * one more. Phone calls and audio focus loss pause playback through the shared paused flag, and
 * release() or stop() tear down the synthesizer and listeners.
 */
package com.tortemex.fread.bookview.view.bookView.listenView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayout;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.AppContextHolder;
import app.bookview.layout.BlockContainer;
import app.bookview.layout.ChapterLayout;
import app.bookview.layout.TextLayout;

/**
 * The view is its own synthesizer listener, so speech callbacks arrive here and drive currentIndex
 * and chapter advancement; setListener must be called before start, because start, onDraw and the
 * callbacks all read dataSource.
 */
public class ListenView extends View implements SpeechSynthesizerListener {
    /**
     * Destination names under modelDir; prepareModelFiles copies same-named assets to these paths
     * and initSynthesizer hands the resulting paths to the engine.
     */
    private static final String MALE_MODEL_FILE = "bd_etts_speech_male.dat";
    private static final String MALE_EN_MODEL_FILE = "bd_etts_speech_male_en.dat";
    private static final String TEXT_MODEL_FILE = "bd_etts_text.dat";
    private static final String TEXT_EN_MODEL_FILE = "bd_etts_text_en.dat";
    private static final String LICENSE_FILE = "temp_license";

    /**
     * Formats the footer clock in drawTimeAndTitle as 24-hour hours and minutes.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    protected PageLayout pageLayout;
    /**
     * Set by togglePause, audio focus loss and ringing or active calls; cleared by start,
     * setSpeed, setSpeaker and the resume branch of togglePause.
     */
    private boolean paused = false;
    private Context context;
    private CallStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private SpeechSynthesizer synthesizer;
    private ListenDataSource dataSource;

    /**
     * Ends with a slash so the model file names can be appended directly.
     */
    private String modelDir = CommonUtils.getSdCardPath()+"/fread/baiduTTS/";
    /**
     * currentItems is the sentence list being spoken and drawn, nextItems the prefetched following
     * chapter or null when there is none; a sentence's position in its list doubles as its
     * utterance id.
     */
    private List<BlockContainer> currentItems, nextItems;
    /**
     * Position in currentItems of the sentence now speaking; drawLines highlights it and setSpeed
     * or setSpeaker restart speech from it.
     */
    private int currentIndex = 0;

    private AudioManager audioManager;
    private Bitmap bookmarkBitmap = null;

    public ListenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A plain View skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        this.context = context;
        bookmarkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_icon_h);
        // A failure while registering the call listener is only printed, so the view still
        // constructs; release and releasePhoneListener check both fields for null before
        // unregistering.
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new CallStateListener();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Queues every non-null item from start to the end as one batch, giving each its list index as
     * utterance id so callbacks can map speech back to a position; with five items and start 3 it
     * queues ids "3" and "4". The text is each container's toString(). Returns the batchSpeak
     * result, or -1 without touching the synthesizer when items is null.
     */
    private int speakFrom(List<BlockContainer> items, int start) {
        if (items != null) {
            List<SpeechSynthesizeBag> list = new ArrayList<SpeechSynthesizeBag>();
            for (int i = 0; i < items.size(); i++) {
                BlockContainer item = items.get(i);
                if (item != null && i >= start) {
                    SpeechSynthesizeBag bag = buildSpeechBag(item.toString(), "" + i);
                    list.add(bag);
                }
            }
            return synthesizer.batchSpeak(list);
        } else {
            return -1;
        }
    }

    /**
     * Fills the whole screen with bgColor first, then overlays the background bitmap at the origin
     * only when it exists and is not recycled.
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(pageLayout.bgColor);
        canvas.drawRect(0f, 0f, pageLayout.screenWidth, pageLayout.screenHeight, paint);
        Bitmap bitmap = pageLayout.getBackgroundBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Each container draws its own blocks; only the one at currentIndex is drawn selected, so an
     * index of -1 highlights nothing.
     */
    private void drawLines(Canvas canvas) {
        if (currentItems != null && currentItems.size() > 0) {
            int linesCount = currentItems.size();
            for (int i = 0; i < linesCount; i++) {
                BlockContainer item = currentItems.get(i);
                if (item != null) {
                    boolean isSelect = currentIndex == i;
                    item.draw(canvas, pageLayout.textPaint, isSelect);
                }
            }
        }
    }

    /**
     * Places the icon at the top edge, 20dp in from the right edge of the screen; any error from
     * the data source is printed and skipped.
     */
    private void drawBookmark(Canvas canvas, ChapterLayout chapter) {
        try {
            if (dataSource.isBookmarked(chapter)) {
                if (bookmarkBitmap != null) {
                    canvas.drawBitmap(
                            bookmarkBitmap,
                            CommonUtils.getScreenWidth()
                                    - bookmarkBitmap.getWidth()
                                    - CommonUtils.dip2px(20.0F),
                            0,
                            null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clock left-aligned at paddingLeft and progress text right-aligned at the right padding, both
     * on the baseline screenHeight minus footerTop; the shared headerPaint alignment is set before
     * each drawText.
     */
    private void drawTimeAndTitle(Canvas canvas, ChapterLayout chapter) {
        pageLayout.headerPaint.setTextAlign(Paint.Align.LEFT);
        String time = timeFormat.format(new Date());
        canvas.drawText(
                time,
                pageLayout.paddingLeft,
                pageLayout.screenHeight - pageLayout.footerTop,
                pageLayout.headerPaint);
        pageLayout.headerPaint.setTextAlign(Paint.Align.RIGHT);
        String title = chapter.getProgressText();
        canvas.drawText(
                title,
                pageLayout.screenWidth - pageLayout.paddingRight,
                pageLayout.screenHeight - pageLayout.footerTop,
                pageLayout.headerPaint);
    }

    private void drawChapterName(Canvas canvas, ChapterLayout chapter) {
        String title = chapter.getChapterInfo().getChapterName();
        // Keeps at most screenWidth / indicatorSize characters (integer division), so width 1080
        // with indicatorSize 40 keeps 27 characters plus "..."; indicatorSize must be nonzero.
        if (title.length() > pageLayout.screenWidth / pageLayout.indicatorSize) {
            title = title.substring(0, pageLayout.screenWidth / pageLayout.indicatorSize) + "...";
        }
        pageLayout.footerPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title,
                pageLayout.paddingLeft,
                pageLayout.topPadding + pageLayout.indicatorSize,
                pageLayout.footerPaint);
    }

    /**
     * Returns null for a null or empty chapter, otherwise at least one container. Each block is
     * cast to TextBlock, so any other block type throws ClassCastException.
     */
    private List<BlockContainer> buildSpeechItems(ChapterLayout chapter) {
        if (chapter == null || chapter.getLineCount() == 0) {
            return null;
        }
        List<BlockContainer> items = new ArrayList<>();
        BlockContainer item = new BlockContainer();
        items.add(item);

        // This local currentIndex shadows the field and counts which container receives the next
        // block.
        int lineCount = chapter.getLineCount(), currentIndex = 0;
        for (int i = 0; i < lineCount; i++) {
            TextLayout line = chapter.getLine(i);
            if (line != null) {
                ArrayList<BaseBlock> blocks = line.getBlocks();
                for (int k = 0; k < blocks.size(); k++) {
                    TextBlock block = (TextBlock) blocks.get(k);
                    item = items.get(currentIndex);
                    item.addBlock(block);
                    // When the block is last on its line, 'x' is passed as the following
                    // character, so the lookahead never reads into the next line.
                    char nextChar = 'x';
                    if (k + 1 < blocks.size()) {
                        TextBlock next = (TextBlock) blocks.get(k + 1);
                        nextChar = next.getFirstChar();
                    }
                    // A break closes the current container and opens a new one, except after the
                    // chapter's final block, so the list does not end with an empty container.
                    // With three blocks where only the second is a break, the first two go to
                    // container 0 and the third to container 1.
                    if (block.isBreakPunctuation(nextChar)) {
                        currentIndex++;
                        if (i != lineCount - 1
                                || k != blocks.size() - 1) {
                            items.add(new BlockContainer());
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Pairs spoken text with the utterance id that the speech callbacks report back.
     */
    private SpeechSynthesizeBag buildSpeechBag(String text, String id) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(id);
        return speechSynthesizeBag;
    }

    /**
     * Must run before initSynthesizer, which points the engine at these copied paths; the
     * directory is created first so the copies have somewhere to land.
     */
    private void prepareModelFiles() {
        File f = new File(modelDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileUtils.copyAssetFile(false, "bd_etts_speech_male.dat",
                modelDir+MALE_MODEL_FILE);
        FileUtils.copyAssetFile(false, "bd_etts_text.dat",
                modelDir+TEXT_MODEL_FILE);
        // en
        FileUtils.copyAssetFile(false, "bd_etts_speech_male_en.dat",
                modelDir+MALE_EN_MODEL_FILE);

        FileUtils.copyAssetFile(false, "bd_etts_text_en.dat",
                modelDir+TEXT_EN_MODEL_FILE);
    }

    /**
     * Uses the synthesizer singleton and sets model paths, credentials, speaker, speed and mix
     * mode before auth and initTts. Speaker and speed come from preferences, defaulting to 3 and
     * 5. Authorization is attempted only until one success is stored under "ListenAuthKey"; a
     * failure is logged and initialization continues. The English model loads after initTts.
     */
    private void initSynthesizer() {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(this);
        // 文本模型文件路径 (离线引擎使用)
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelDir + TEXT_MODEL_FILE);
        // 声学模型文件路径 (离线引擎使用)
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + MALE_MODEL_FILE);
        synthesizer.setAppId(AppConstants.getTtsAppId());
        synthesizer.setApiKey(AppConstants.getTtsApiKey(), AppConstants.getTtsSecretKey());
        int speaker = PreferenceUtils.getInt("ListenVoiceValue", 3);
        // setParam takes string values, so the numbers are concatenated with an empty string.
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker+"");
        int voice = PreferenceUtils.getInt("ListenSpeedValue", 5);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, voice + "");
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        //验证授权
        boolean authSuccess = PreferenceUtils.getBoolean("ListenAuthKey", false);
        if (!authSuccess) {
            AuthInfo authInfo = synthesizer.auth(TtsMode.MIX);

            if (authInfo.isSuccess()) {
                PreferenceUtils.putBoolean("ListenAuthKey", true);
                CommonUtils.log("authSuccess:");
            } else {
                String errorMsg = authInfo.getTtsError().getDetailMessage();
                CommonUtils.log("authError:" + errorMsg);
            }
        }
        synthesizer.initTts(TtsMode.MIX);
        //加载英文模型
        synthesizer.loadEnglishModel(modelDir+TEXT_EN_MODEL_FILE, modelDir+MALE_EN_MODEL_FILE);
    }

    /**
     * The new speed takes effect by stopping and re-queuing from currentIndex, so the current
     * sentence restarts; paused is cleared even if playback was paused. Requires start to have
     * created the synthesizer.
     */
    public void setSpeed(String value) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, value);
        synthesizer.stop();
        speakFrom(currentItems, currentIndex);
        paused = false;
    }

    /**
     * Same restart-from-current-sentence sequence as setSpeed, for the voice.
     */
    public void setSpeaker(String value) {
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, value);
        synthesizer.stop();
        speakFrom(currentItems, currentIndex);
        paused = false;
    }

    /**
     * Nulling synthesizer makes the pause paths and togglePause skip it afterwards; the phone
     * listener is unregistered the same way releasePhoneListener does it.
     */
    public void release() {
        if (synthesizer != null) {
            synthesizer.release();
            synthesizer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (telephonyManager != null && phoneStateListener != null) {
            LogUtils.printTrace();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            telephonyManager = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The canvas is cleared first; with no current chapter nothing else is drawn, and any
            // exception, such as pageLayout still null before start, is printed, leaving the frame
            // cleared.
            canvas.drawColor(pageLayout.bgColor, PorterDuff.Mode.CLEAR);
            ChapterLayout chapter = dataSource.getCurrentChapter();
            if (chapter != null) {
                drawBackground(canvas);
                drawLines(canvas);
                drawChapterName(canvas, chapter);
                drawTimeAndTitle(canvas, chapter);
                drawBookmark(canvas, chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSynthesizeStart(String s) {
        CommonUtils.log("onSynthesizeStart:" + s);
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        CommonUtils.log("onSynthesizeDataArrived:" + s);
    }

    @Override
    public void onSynthesizeFinish(String s) {
        CommonUtils.log("onSynthesizeFinish:" + s);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        CommonUtils.log("onSpeechStart:" + utteranceId);
        // Ids are list indexes, so "4" highlights the fifth sentence; the end message uses "-1",
        // which sets currentIndex to -1 and removes the highlight. postInvalidate works from any
        // thread, so the callback thread does not matter.
        if (utteranceId != null && utteranceId.length() > 0) {
            currentIndex = Integer.parseInt(utteranceId);
            postInvalidate();
        }
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSpeechFinish(String s) {
        CommonUtils.log("onSpeechFinish:" + s);
        try {
            // Acts only when the last sentence of currentItems finishes. The prefetched chapter is
            // queued from 0 and becomes current, then getNextChapter supplies the one after it for
            // prefetching, and loadChapter is called only when its number exceeds the data
            // source's current chapter number read just before. Without a prefetched chapter the
            // end message is spoken with id "-1", whose finish never matches a list's last index.
            // Parse or null errors are printed.
            if (Integer.parseInt(s) == currentItems.size() - 1) {
                if (nextItems != null) {
                    speakFrom(nextItems, 0);
                    currentItems = nextItems;
                    int currentNum = dataSource.getCurrentChapter().getChapterInfo().getChapterNum();
                    ChapterLayout nextChapterLayout = dataSource.getNextChapter();
                    if (nextChapterLayout != null) {
                        nextItems = buildSpeechItems(nextChapterLayout);
                        int nextNum = nextChapterLayout.getChapterInfo().getChapterNum();
                        if (nextNum > currentNum) {
                            dataSource.loadChapter(nextNum);
                        }
                    } else {
                        nextItems = null;
                    }
                } else {
                    synthesizer.speak(CommonUtils.getString(R.string.listendEnd), "-1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // Errors are only logged; nothing is retried or advanced.
        CommonUtils.log("onError:" + speechError.description + ":" + speechError.code);
    }

    public boolean isListening() {
        // Listening is equated with visibility: start sets VISIBLE and returns early when already
        // visible, stop sets GONE.
        return getVisibility() == View.VISIBLE;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Both transient and permanent focus loss pause and notify the data source; regaining focus is
     * not handled, so playback resumes only through togglePause.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) { // 当焦点改变时回调
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                paused = true;
                if (synthesizer != null) {
                    synthesizer.pause();
                }
                if (dataSource != null) {
                    dataSource.onListenPaused();
                }
            }
        }
    };

    /**
     * Resuming requests audio focus again, since losing it may have caused the pause. Returns the
     * new paused state; without a synthesizer the flag is returned unchanged.
     */
    public boolean togglePause() {
        try {
            if (synthesizer != null) {
                if (paused) {
                    paused = false;
                    synthesizer.resume();
                    if (audioManager != null) {
                        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    }
                } else {
                    paused = true;
                    synthesizer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paused;
    }

    public void setListener(ListenDataSource listener) {
        this.dataSource = listener;
    }

    /**
     * Order matters: pageLayout is set before anything draws, model files exist before the
     * synthesizer initializes, and items are built before speaking. The next chapter is only
     * peeked here; onSpeechFinish later fetches with getNextChapter. If the current chapter yields
     * no items a toast is shown, speakFrom returns -1 and nothing is spoken, but audio focus is
     * still requested.
     */
    public void start(PageLayout pagelayout) {
        if (isListening()) {
            return;
        }
        this.pageLayout = pagelayout;
        currentIndex = 0;
        paused = false;
        setVisibility(View.VISIBLE);
        prepareModelFiles();
        initSynthesizer();
        currentItems = buildSpeechItems(dataSource.getCurrentChapter());
        nextItems = buildSpeechItems(dataSource.peekNextChapter());
        if (currentItems == null) {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_no_data) + "！", false);
        }
        speakFrom(currentItems, 0);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); // 请求焦点
    }

    /**
     * Hiding the view lets a later start run again; the synthesizer field still refers to the
     * released instance until initSynthesizer replaces it. The phone listener stays registered
     * until release or releasePhoneListener.
     */
    public void stop() {
        try {
            if (synthesizer != null) {
                dataSource.setSpeaking(true);
                synthesizer.release();
                setVisibility(View.GONE);
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields are nulled after unregistering, so repeated calls do nothing.
     */
    public void releasePhoneListener() {
        LogUtils.printTrace();
        if (telephonyManager != null && phoneStateListener != null) {
            LogUtils.printTrace();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            telephonyManager = null;
        }
    }

    /**
     * Ringing and an active call both pause and notify the data source, just like audio focus
     * loss; the idle state does nothing, so playback does not resume when a call ends.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态
                    break;
                case TelephonyManager.CALL_STATE_RINGING://来电状态
                    paused = true;
                    if (synthesizer != null) {
                        synthesizer.pause();
                    }
                    if (dataSource != null) {
                        dataSource.onListenPaused();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听状态
                    paused = true;
                    if (synthesizer != null) {
                        synthesizer.pause();
                    }
                    if (dataSource != null) {
                        dataSource.onListenPaused();
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
