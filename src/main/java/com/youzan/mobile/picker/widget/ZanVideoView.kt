/*
 * Wraps a VideoView with a play/pause icon, a large play button, a seek bar, elapsed and total
 * time labels, a cancel icon and a panel for invalid media. Progress is driven by ProgressHandler,
 * which reposts message 1 every second while playback runs. startPlayback and setStartUrl post the
 * first tick. Pausing, completion, dragging the seek bar and detaching all remove it, so the chain
 * stops. The hosting context must be an Activity: init casts to one, and the cancel icon finishes
 * it. setStartUrl loads and plays, while setUrl only loads.
 */
package com.youzan.mobile.picker.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.youzan.mobile.picker.R
import com.youzan.mobile.picker.util.TimeUtils

class ZanVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Set by the cast in init. A non-Activity context makes that cast throw ClassCastException.
     */
    private lateinit var activity: Activity

    private lateinit var videoView: VideoView
    private lateinit var playButton: ImageView
    private lateinit var pauseOrPlayIcon: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var startTimeText: TextView
    private lateinit var endTimeText: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var cancelIcon: ImageView
    private lateinit var invalidLayout: LinearLayout
    private lateinit var msgText: TextView
    private lateinit var msgContextText: TextView

    private var url: String = ""

    /**
     * Declared above the init block, so it already exists when initListeners wires callbacks that
     * use it.
     */
    val myHandler: Handler = ProgressHandler()


    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        activity = context as Activity

        LayoutInflater.from(context).inflate(R.layout.zan_picker_view_video, this)
        videoView = findViewById(R.id.zanvvVideo)
        playButton = findViewById(R.id.iv_play)
        pauseOrPlayIcon = findViewById(R.id.tv_pause_play)
        seekBar = findViewById(R.id.seekBar)
        startTimeText = findViewById(R.id.tv_start)
        endTimeText = findViewById(R.id.tv_end)
        videoLayout = findViewById(R.id.videoLayout)
        cancelIcon = findViewById(R.id.iv_cancel)
        invalidLayout = findViewById(R.id.ll_invalid)
        msgText = findViewById(R.id.tv_msg)
        msgContextText = findViewById(R.id.tv_msg_context)

        // The ProgressHandler tick resets max to the current duration every second, so this
        // starting value is soon replaced.
        val videoDuration = videoView.duration
        seekBar.max = videoDuration
        initListeners()
    }

    /**
     * An empty url only shows a toast; the value is still stored and nothing is loaded. Otherwise
     * it starts playing, switches the controls to the playing state and posts the first progress
     * tick at once.
     */
    fun setStartUrl(url: String) {
        this.url = url
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
        } else {
            videoView.setVideoURI(Uri.parse(this.url))
            videoView.start()
            playButton.visibility = View.GONE
            pauseOrPlayIcon.setImageResource(R.drawable.zanim_ic_video_pause)
            myHandler.sendEmptyMessage(1)
        }
    }

    /**
     * Loads the source without starting it and leaves the controls as they are.
     */
    fun setUrl(url: String) {
        this.url = url
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
        } else {
            videoView.setVideoURI(Uri.parse(this.url))
        }

    }

    private fun initListeners() {
        videoView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Reacting only to ACTION_DOWN gives one toggle per tap. Returning false still
                // lets VideoView run its own touch handling.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    togglePlayback()
                }
                return false
            }
        })

        videoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            // Ends the tick chain and restores the play state, so the labels stop changing after
            // the last frame.
            override fun onCompletion(mp: MediaPlayer) {
                pauseOrPlayIcon.setImageResource(R.drawable.zanim_ic_video_play_low)
                playButton.visibility = View.VISIBLE
                myHandler.removeMessages(1)
            }
        })

        pauseOrPlayIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                togglePlayback()
            }
        })

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This fires both for user drags and for the handler's programmatic updates, so
                // the elapsed label follows either.
                setTimeText(startTimeText, progress)
                // currentPosition holds the duration here, so the play state is shown when the
                // thumb reaches the end.
                val currentPosition = videoView.duration
                if (currentPosition == progress) {
                    playButton.visibility = View.VISIBLE
                    pauseOrPlayIcon.setImageResource(R.drawable.zanim_ic_video_play_low)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops the ticks during a drag so the handler does not move the thumb under the
                // user's finger.
                myHandler.removeMessages(1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to the released thumb position and restarts the tick chain from there.
                videoView.seekTo(seekBar!!.progress)
                myHandler.sendEmptyMessage(1)
            }
        })

        cancelIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.finish()
            }
        })
    }

    fun togglePlayback(){
        if (videoView.isPlaying){
            pausePlayback()
        }else{
            startPlayback()
        }
    }

    /**
     * Portrait gives the video a 4:3 box from the screen width, e.g. a 1080 px width gives height
     * 810. That value is already in pixels and is used as is. Both
     * branches leave the window non-fullscreen.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        val orientation = getResources().getConfiguration().orientation
        val width: Int
        val height: Int
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        width = metrics.widthPixels
        height = width * 3 / 4
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVideoLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            setVideoLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, height)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    /**
     * Gives the VideoView and its container the same size. The safe calls skip a view that has no
     * layout params yet.
     */
    private fun setVideoLayoutSize(width: Int, height: Int) {
        var params = videoView.layoutParams
        params?.width = width
        params?.height = height
        videoView.requestLayout()

        params = videoLayout.layoutParams
        params?.width = width
        params?.height = height
        videoLayout.requestLayout()
    }

    fun dpToPx(dps: Int): Int {
        // Rounds to the nearest pixel; e.g. density 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (getResources().getDisplayMetrics().density * dps + 0.5f).toInt()
    }

    override fun onDetachedFromWindow() {
        // Drops any pending tick so the handler stops reposting and touching views after detach.
        myHandler.removeMessages(1)
        super.onDetachedFromWindow()
    }

    /**
     * Mirrors startPlayback and also removes the pending tick so progress freezes at the paused
     * point.
     */
    fun pausePlayback(){
        playButton.visibility=View.VISIBLE
        pauseOrPlayIcon.setImageResource(R.drawable.zanim_ic_video_play_low)
        videoView.pause()
        myHandler.removeMessages(1)
    }

    fun startPlayback(){
        pauseOrPlayIcon.setImageResource(R.drawable.zanim_ic_video_pause)
        myHandler.sendEmptyMessage(1)
        playButton.visibility=View.GONE
        videoView.start()
    }

    /**
     * Callers pass VideoView positions and durations, which are in milliseconds.
     */
    fun setTimeText(textView: TextView, time:Int){
        textView.text=TimeUtils.formatTime(time)
    }

    fun setInvalid(visibility: Int){
        invalidLayout.visibility=visibility
    }

    fun setIvCancelGone(visibility: Int){
        cancelIcon.visibility=visibility
    }

    fun setPlayVisibility(visibility: Int){
        playButton.visibility=visibility
    }

    /**
     * Changes only the message texts. The panel's own visibility is still controlled through
     * setInvalid.
     */
    fun setURLEmpty(msg:String){
        msgText.text=msg
        msgContextText.visibility=View.GONE
    }

    @SuppressLint("HandlerLeak")
    inner class ProgressHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Adds one second to the reported position, e.g. 4200 ms is shown and set on
                    // the seek bar as 5200.
                    val cTime  = videoView.currentPosition + 1000// 这里要加1秒的时间
                    val tTime = videoView.duration
                    setTimeText(startTimeText, cTime)
                    setTimeText(startTimeText, cTime)
                    setTimeText(endTimeText, tTime)
                    // Setting max on every tick keeps the bar's range equal to the duration once
                    // the media reports it.
                    seekBar?.max = tTime
                    seekBar?.progress = cTime
                    // Reposting itself is what keeps the chain alive. Only removeMessages(1)
                    // elsewhere stops it.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }
}
