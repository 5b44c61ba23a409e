/*
 * Shows the read-aloud control dialog, which drives a ReaderCallback: the user picks one of four
 * voices, changes speech speed with a seek bar, pauses or resumes, and stops playback.
 * showSpeedDialog stores the callback and calls show(). That runs onCreate and initViews to bind
 * the buttons, and only then does it prime and attach the seek bar. Voice and speed choices are
 * written to preferences under ListenVoiceValue and ListenSpeedValue and read back the next time
 * the dialog opens. A saved voice change or a released speed change switches the play button to
 * the pause icon.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.framework.utils.PrefUtils;

import reader.ReaderCallback;

public class ListenDialog extends BaseDialog {
    private ReaderCallback player;
    private LinearLayout voiceLayout;
    private SeekBar seekBar;
    private ImageButton playButton;
    private View voicePanel;
    private View listParent;
    /**
     * Read only once, in initViews, to choose the first play-button icon, so setPaused has to be
     * called before the dialog is first shown to have any effect.
     */
    private boolean paused=false;
    public void setPaused(boolean paused){
        this.paused=paused;
    }
    public ListenDialog(Context context) {
        super(context, R.style.dialog_bg_blank_fulL);
        CommonUtils.applyWindowStyle(this.getWindow());
    }

    /*默认语音*/
    private final int defaultVoice=3;

    /**
     * 选择语音种类
     *
     * @param key  语音序号
     * @param save 是否保存并应用
     */
    private void selectVoice(int key,boolean save) {
        // Resets all four voice buttons to the normal background and white text, then highlights
        // only the one matching key. A key outside 0 to 3 leaves none highlighted.
        Button boy=findViewById(R.id.fy_menu_listen_view_btn_voice0);
        Button boy2=findViewById(R.id.fy_menu_listen_view_btn_voice1);
        Button girl=findViewById(R.id.fy_menu_listen_view_btn_voice2);
        Button girl2=findViewById(R.id.fy_menu_listen_view_btn_voice3);

        int color=Color.WHITE;
        int normal=R.drawable.fy_selector_listening_font_btn_bg;
        int select=R.drawable.fy_selector_btn_white_bg;

        boy.setBackgroundResource(normal);
        boy.setTextColor(color);
        boy2.setBackgroundResource(normal);
        boy2.setTextColor(color);
        girl.setBackgroundResource(normal);
        girl.setTextColor(color);
        girl2.setBackgroundResource(normal);
        girl2.setTextColor(color);

        switch (key){
            case 0:
                boy.setBackgroundResource(select);
                boy.setTextColor(0xFFF64848);
                break;
            case 1:
                boy2.setBackgroundResource(select);
                boy2.setTextColor(0xFFF64848);
                break;
            case 2:
                girl.setBackgroundResource(select);
                girl.setTextColor(0xFFF64848);
                break;
            case 3:
                girl2.setBackgroundResource(select);
                girl2.setTextColor(0xFFF64848);
                break;
        }
        // With save set, the voice goes to the player as a string (key 2 becomes "2") and is
        // persisted, and the button switches to the pause icon. The player must already be
        // assigned by showSpeedDialog.
        if(save) {
            player.setVoice(""+key);
            PrefUtils.putInt("ListenVoiceValue", key);
            playButton.setImageResource(R.mipmap.fy_icon_pause);
        }
    }


    /**
     * Runs once from onCreate after setContentView, so the views and listeners bound here stay in
     * place for later show() calls on the same dialog.
     */
    private void initViews(){

        voicePanel=findViewById(R.id.fy_menu_listen_view);
        listParent=findViewById(R.id.list_parent);
        seekBar=findViewById(R.id.fy_menu_bottom_view_sb_listen);
        voiceLayout = findViewById(R.id.fy_menu_listen_view_btn_voice_ll);

        // The voice list is hidden with GONE so it takes no space; the more button below shows it
        // again.
        findViewById(R.id.fy_menu_listen_view_voice_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice(defaultVoice,true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice(0,true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice(1,true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice(2,true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectVoice(3,true);
            }
        });
        // Restores the saved voice highlight without saving. save must be false here because
        // playButton is only assigned below, and there is no need to resend the voice to the
        // player.
        selectVoice(PrefUtils.getInt("ListenVoiceValue",defaultVoice),false);

        playButton=findViewById(R.id.fy_menu_listen_view_ib_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // player.isPlaying() toggles the pause and returns true when now paused: paused
                // shows the play icon, resumed shows the pause icon.
                if(player.isPlaying()) {
                    playButton.setImageResource(R.mipmap.fy_icon_play);
                }else{
                    playButton.setImageResource(R.mipmap.fy_icon_pause);
                }
            }
        });
        findViewById(R.id.fy_menu_listen_view_ib_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.stop();
                dismiss();
            }
        });
        // Initial icon comes from the paused flag: the play icon when paused, the pause icon
        // otherwise.
        if(paused){
            playButton.setImageResource(R.mipmap.fy_icon_play);
        }else {
            playButton.setImageResource(R.mipmap.fy_icon_pause);
        }

        // Tapping the surrounding area toggles the control panel. INVISIBLE rather than GONE keeps
        // the panel's space in the layout.
        listParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(voicePanel.getVisibility()==View.VISIBLE){
                    voicePanel.setVisibility(View.INVISIBLE);
                }else{
                    voicePanel.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.fy_listen_dialog_layout);
        this.setCanceledOnTouchOutside(true);//点击外部关闭
        super.onDialogCreate(savedInstanceState);
        initViews();
    }

    public void showSpeedDialog(ReaderCallback player) {
        this.player = player;
        // The first show() triggers onCreate, which assigns seekBar, and the seek bar setup below
        // depends on that order.
        this.show();
        int def=3;
        // Speed is stored as a small integer and shown at ten times scale, so the default 3
        // becomes progress 30.
        seekBar.setProgress(PrefUtils.getInt("ListenSpeedValue",def)*10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division drops the remainder, so progress 47 saves and sends speed 4.
                // Only the released position is applied, not each value passed while dragging.
                int value=ListenDialog.this.seekBar.getProgress()/10;
                ListenDialog.this.player.setSpeed(value+"");
                PrefUtils.putInt("ListenSpeedValue",value);
                playButton.setImageResource(R.mipmap.fy_icon_pause);
            }
        });
    }

}
