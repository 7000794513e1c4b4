/*
 * A press-and-hold voice recorder view. Holding the record button for 500 ms starts a 60-second
 * growing, color-shifting ring animation and, on a single background thread, an AMR recording.
 * Touch events drive the flags released, pressed, recording and cancelled, and sliding off the
 * button marks the recording cancelled. On release, recordings under 2 s are stopped with a toast.
 * Longer ones are stopped after a FileObserver starts watching the file, so the listener hears of
 * the finish when the file is closed. When the 60 s timer runs out, the view resets itself, stops
 * the recorder and notifies the listener directly.
 */
package com.youzan.mobile.zui.chat;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youzan.mobile.zui.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatVoiceView extends RelativeLayout {

    private RoundedImageView expandImage;
    private ImageView boundaryImage;
    private ImageView recordButton;

    private TextView tipText;

    private MediaRecorder recorder;

    private File voiceFile;
    private String voiceFilePath;

    /**
     * These are pixel sizes for the ring: it starts at borderHeight, grows by expandGradualValue
     * per frame, shifts color faster from expandFasterChangeHeight, and restarts its pulse at
     * expandLimitHeight.
     */
    private int expandLimitHeight = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_limit_height);
    private int borderHeight = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_border_height);
    private int expandGradualValue = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_gradual_value);
    private int expandFasterChangeHeight = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_faster_change_height);

    /**
     * This is a working copy of the ring's border color: setRGB loads it from borderInitialColor,
     * and advanceColor raises it each frame.
     */
    private int redComponent;
    private int greenComponent;
    private int blueComponent;
    private int borderInitialColor = getResources().getColor(R.color.chat_record_expand_border_initial_color);

    /**
     * These are seconds left of the 60-second limit; the release handler treats 60 minus this
     * value as the elapsed time.
     */
    private int remainingSeconds = 60;
    private boolean recording = false;
    private boolean recorderStarted = false;
    /**
     * Set on ACTION_UP; pressTimer and the ring's delayed runnable check it so nothing restarts
     * after the finger lifts.
     */
    private boolean released = false;
    /**
     * True while the finger is outside the button, and also set after a notification, so
     * notifyRecordingFinished fires at most once until the next ACTION_DOWN clears it.
     */
    private boolean cancelled = false;

    /**
     * A single thread keeps recorder preparation and start off the UI thread and in submission
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private ChatVoiceView.VoiceFileObserver fileObserver;
    private CountDownTimer recordTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so 9,400 ms gives 9; the countdown tip shows
            // only from 10 seconds down.
            remainingSeconds = (int) millisUntilFinished / 1000;
            if (remainingSeconds < 11) {
                tipText.setText(String.format(getContext().getString(R.string.talk_detail_voice_remained_second_tip), remainingSeconds));
            }
        }

        @Override
        public void onFinish() {
            // The order is: clear the animation and visuals, stop the recorder, then notify,
            // unless the finger slid off the button.
            recording = false;
            resetView();
            stopRecording();
            notifyRecordingFinished();
            // Zero makes a later ACTION_UP compute 60 s elapsed, so it takes the long-recording
            // branch rather than the too-short toast.
            remainingSeconds = 0;
        }
    };

    private boolean pressed = false;
    /**
     * This is a 500 ms hold detector: pressed is true from the first tick until onFinish, and
     * onFinish starts recording only if the finger has not lifted.
     */
    private CountDownTimer pressTimer = new CountDownTimer(500, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            pressed = true;
        }

        @Override
        public void onFinish() {
            pressed = false;
            if (!released) {
                startRecordAnimation();
                startRecorderAsync();
            }
        }
    };

    AudioRecordedListener recordedListener;

    Animation expandAnimation = new Animation() {
        // The ring size for the next frame, reset to borderHeight each time the animation starts
        // and after each pulse.
        int currentHeight = borderHeight;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            currentHeight = borderHeight;
            tipText.setText(R.string.talk_detail_voice_slide_up_to_cancel_tip);
            setViewSize(expandImage, borderHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        private void advanceColor(int stride) {
            // One component is raised, chosen by which is strictly largest: the smaller of the
            // other two goes up, with green winning ties; with no strict largest, blue goes up.
            // For example, with blue 200, red 100 and green 50, green becomes 51. Values are then
            // capped at 255.
            if (blueComponent > redComponent && blueComponent > greenComponent) {
                if (redComponent >= greenComponent) {
                    greenComponent += stride;
                } else {
                    redComponent += stride;
                }
            } else if (redComponent > blueComponent && redComponent > greenComponent) {
                if (blueComponent >= greenComponent) {
                    greenComponent += stride;
                } else {
                    blueComponent += stride;
                }
            } else if (greenComponent > blueComponent && greenComponent > redComponent) {
                if (blueComponent >= redComponent) {
                    redComponent += stride;
                } else {
                    blueComponent += stride;
                }
            } else {
                blueComponent += stride;
            }
            clampColors();
            expandImage.setBorderColor(Color.rgb(blueComponent, redComponent, greenComponent));
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // GONE here means the ring just hit its limit; 50 ms later its color is restored and
            // it reappears unless the button was released.
            if (expandImage.getVisibility() == View.GONE) {
                setViewSize(expandImage, borderHeight);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRGB(borderInitialColor);
                        expandImage.setVisibility(released ? View.GONE : View.VISIBLE);
                    }
                }, 50);
            } else if (expandImage.getVisibility() == View.VISIBLE) {
                // The ring grows one step per frame and its color advances by 1, plus 2 more past
                // expandFasterChangeHeight. Reaching the limit hides and resets it, so pulses
                // repeat through the 60 s. For example, a border of 60, a step of 2 and a limit of
                // 120 give 30 frames per pulse.
                setViewSize(expandImage, currentHeight);
                currentHeight = currentHeight + expandGradualValue;
                advanceColor(1);
                if (currentHeight >= expandFasterChangeHeight && currentHeight < expandLimitHeight) {
                    advanceColor(2);
                } else if (currentHeight >= expandLimitHeight) {
                    expandImage.setVisibility(View.GONE);
                    setViewSize(expandImage, borderHeight);
                    setRGB(borderInitialColor);
                    currentHeight = borderHeight;
                }
            }
        }
    };

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent, then added below with match-parent, centered
        // params.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_talk_detail_chat_voice, null, false);
        expandImage = (RoundedImageView) layout.findViewById(R.id.talk_detail_chat_voice_record_expand_img);
        boundaryImage = (ImageView) layout.findViewById(R.id.talk_detail_chat_voice_record_boundary_img);
        tipText = (TextView) layout.findViewById(R.id.talk_detail_chat_voice_tip_text);

        borderHeight = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_border_height);
        expandGradualValue = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_gradual_value);
        expandFasterChangeHeight = (int) getResources().getDimension(R.dimen.talk_detail_chat_record_expand_faster_change_height);
        borderInitialColor = getResources().getColor(R.color.chat_record_expand_border_initial_color);
        setRGB(borderInitialColor);

        recordButton = (ImageView) layout.findViewById(R.id.talk_detail_chat_voice_record_img);
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new press clears release and cancel state and restarts the hold timer,
                // cancelling a hold still ticking first.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    released = false;
                    cancelled = false;
                    recordButton.setImageResource(R.drawable.record_btn_pressed);
                    if (pressed) {
                        pressTimer.cancel();
                    }
                    pressTimer.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    released = true;
                    resetView();
                    // A release during the 500 ms hold skips this block; pressTimer.onFinish then
                    // sees released and starts nothing.
                    if (!pressed) {
                        recordTimer.cancel();
                        // Elapsed time under 2 s counts as too short: a toast is shown, and the
                        // recorder is stopped without notifying the listener.
                        if (60 - remainingSeconds < 2) {
                            stopRecording();
                            Toast toast = Toast.makeText(getContext(), R.string.talk_detail_voice_record_too_short_msg, Toast.LENGTH_LONG);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast((Toast) toast);
                            }
                        } else {
                            remainingSeconds = 60;
                            /**
                             * 使用FileObserver监听文件关闭事件，关闭时表明本次录音结束
                             */
                            if (voiceFile != null) {
                                // The observer must watch CLOSE_WRITE before stopRecording closes
                                // the file, or that close event would be missed.
                                fileObserver = new VoiceFileObserver(voiceFile.getAbsolutePath(), FileObserver.CLOSE_WRITE);
                                fileObserver.startWatching();
                            }
                            stopRecording();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Move events only update the cancel hint once recording has started.
                    if (recording) {
                        updateCancelHint(event);
                    }
                }

                // Consuming every event keeps MOVE and UP events coming to this listener.
                return true;
            }
        });

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(layout, params);
    }

    private void startRecordAnimation() {
        recordTimer.start();
        recording = true;
        released = false;
        remainingSeconds = 60;

        setViewSize(expandImage, borderHeight);
        expandImage.setVisibility(View.VISIBLE);
        boundaryImage.setVisibility(View.VISIBLE);
        // The duration equals the 60 s limit; within it the ring pulses repeatedly via its own
        // reset.
        expandAnimation.setDuration(60 * 1000);
        expandImage.startAnimation(expandAnimation);
    }

    private void startRecorderAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The recorderStarted check prevents a second start. If start throws, the flag is
                // cleared so stopRecording will not call stop.
                if (!recorderStarted && prepareRecorder()) {
                    try {
                        recorderStarted = true;
                        recorder.start();
                    } catch (IllegalStateException e) {
                        recorderStarted = false;
                    }
                }
            }
        });
    }

    private String getVoiceFilePath() {
        // The file lands under external storage in appdata/voice, named with local time to the
        // second and an .amr extension.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));
        //noinspection StringBufferReplaceableByString
        StringBuilder path = new StringBuilder();
        path.append(Environment.getExternalStorageDirectory());
        path.append(File.separator);
        path.append("appdata");
        path.append(File.separator);
        path.append("voice");
        path.append(File.separator);
        path.append("VOICE_");
        path.append("VOICE_");
        path.append(timeStamp);
        path.append(".amr");
        return path.toString();
    }

    private boolean prepareRecorder() {
        boolean success = true;
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare. A new recorder is built for each recording.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        voiceFilePath = getVoiceFilePath();
        voiceFile = new File(voiceFilePath);
        // The directory is created before the recorder is given the output path.
        voiceFile.getParentFile().mkdirs();

        recorder.setOutputFile(voiceFilePath);

        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            Log.e("ChatVoiceFragment", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            success = false;
        } catch (IOException e) {
            Log.e("ChatVoiceFragment", "IOException preparing MediaRecorder: " + e.getMessage());
            success = false;
        }

        return success;
    }

    public void stopRecording() {
        // This acts only after a successful start; clearing the flag first makes repeated calls
        // no-ops.
        if (recorderStarted) {
            recorderStarted = false;
            // stop throws when almost nothing was recorded; the recorder is released either way.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("ChatVoiceFragment", "MediaRecorder stop failed");
            }
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
    }

    public void resetView() {
        // resetView restores the idle look: stopping expandAnimation here ends the ring pulses.
        expandImage.clearAnimation();
        expandImage.setVisibility(GONE);
        boundaryImage.setVisibility(GONE);
        setViewSize(expandImage, borderHeight);
        tipText.setText(R.string.talk_detail_voice_press_to_record_tip);
        setRGB(borderInitialColor);
        recordButton.setImageResource(R.drawable.record_btn_normal);
    }

    private void updateCancelHint(MotionEvent event) {
        int location[] = new int[2];
        recordButton.getLocationInWindow(location);
        int locationX = location[0];
        int locationY = location[1];

        // Raw touch coordinates are compared with the button's window position; outside its bounds
        // puts the view into the release-to-cancel state.
        if (event.getRawX() < locationX || event.getRawX() > locationX + recordButton.getMeasuredWidth() || event.getRawY() < locationY || event.getRawY() > locationY + recordButton.getMeasuredHeight()) {
            tipText.setText(R.string.talk_detail_voice_action_up_to_cancel_tip);
            recordButton.setImageResource(R.drawable.record_btn_cancel);
            cancelled = true;
        } else {
            tipText.setText(R.string.talk_detail_voice_slide_up_to_cancel_tip);
            recordButton.setImageResource(R.drawable.record_btn_pressed);
            cancelled = false;
        }
    }

    private void setViewSize(View view, int size) {
        view.requestLayout();
        // Width and height both take the size, so the ring stays square.
        view.getLayoutParams().height = size;
        view.getLayoutParams().width = size;
    }

    private void setRGB(int color) {
        this.blueComponent = Color.blue(color);
        this.redComponent = Color.red(color);
        this.greenComponent = Color.green(color);
    }

    private void clampColors() {
        // Only an upper cap is needed, since advanceColor only increases components and setRGB
        // loads valid values.
        this.blueComponent = (this.blueComponent <= 255) ? this.blueComponent : 255;
        this.redComponent = (this.redComponent <= 255) ? this.redComponent : 255;
        this.greenComponent = (this.greenComponent <= 255) ? this.greenComponent : 255;
    }

    public interface AudioRecordedListener {
        void onRecordFinished();
    }

    /**
     * 设置录音文件生成的监听者
     */
    public void setAudioRecordedListener(AudioRecordedListener l) {
        this.recordedListener = l;
    }


    private void notifyRecordingFinished() {
        // Both the timer's onFinish and the file observer call this; setting cancelled afterwards
        // stops a second notification.
        if (!cancelled) {
            if (recordedListener != null) {
                recordedListener.onRecordFinished();
            }
            cancelled = true;
        }
    }

    public String getVoiceUrl() {
        // This returns the path chosen by the latest prepareRecorder, or whatever setVoiceUrl
        // stored later.
        return voiceFilePath;
    }

    public void setVoiceUrl(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    /**
     * 监听本次录音是否完成
     */
    public class VoiceFileObserver extends FileObserver {

        public VoiceFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver delivers events on its own thread, so the listener is called off the UI
            // thread. The observer stops watching after the first close.
            if (event == FileObserver.CLOSE_WRITE) {
                notifyRecordingFinished();
                if (fileObserver != null) {
                    fileObserver.stopWatching();
                }
            }
        }
    }
}
