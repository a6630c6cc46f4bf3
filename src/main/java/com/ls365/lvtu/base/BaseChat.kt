/*
 * Holds the shared behaviour of the chat screens: the text and voice input bar, the sliding "more"
 * grid, hold-to-talk recording and playback of voice messages. Subclasses supply sending, the
 * bottom button, the grid's contents and the time limits. Touches and clicks on the
 * activity_consult_chat views go to voice() for recording, and to switchMessageType() and more()
 * for the input bar; AudioRecoderUtils reports level and length through the listener built in
 * audioStatusUpdate and passes the finished file to recordFinish. Playback starts in playVoice,
 * which tracks the playing row in oldPosition and oldVoiceView and turns on the proximity sensor;
 * onSensorChanged then moves the sound between speakerMp on the speaker and callMp on the
 * earpiece, using the resource and position that callers set beforehand. StartService runs while
 * recording or playing, and onDestroy releases both players and the sensor.
 */
package com.ls365.lvtu.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ls365.lvtu.R
import com.ls365.lvtu.Service.StartService
import com.ls365.lvtu.bean.ChatBean
import com.ls365.lvtu.dialog.VoiceDialog
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.utils.AudioRecoderUtils
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils
import com.ls365.lvtu.utils.SpUtil

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_consult_chat.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * 聊天页面的基类
 */
@RuntimePermissions
abstract class BaseChat : BaseActivity(), View.OnFocusChangeListener, TextWatcher, View.OnTouchListener,
    View.OnLayoutChangeListener,
    SensorEventListener,
    View.OnClickListener {
    /**
     * Created once in audioStatusUpdate; voice() dereferences it with !!, so it must exist before
     * any touch reaches voice_record.
     */
    private var audioRecoderUtils //用于录音的工具类
            : AudioRecoderUtils? = null
    /**
     * The caller sets this through putLocalVoiceView before playVoice, because voiceIcon and
     * setVoiceIcon read its drawable with !!.
     */
    var localVoiceView //聊天中播放语音按钮
            : ImageView? = null
    private lateinit var voiceDialog //录音时的语音提示框
            : VoiceDialog
    /**
     * ACTION_MOVE sets this when the finger leaves the area that wantToCancel checks; ACTION_UP
     * then discards the take instead of finishing it.
     */
    private var isCancel = false //是否是取消录音
    private var isShowMore = false //是否显示更多按钮的RecyclerView
    /**
     * Created on the first playVoice call and reused after reset() from then on; released and
     * cleared in onDestroy.
     */
    var speakerMp //语音消息的播放类
            : MediaPlayer? = null
    /**
     * play() releases and rebuilds this on every call; onSensorChanged uses it while something is
     * near the sensor.
     */
    var callMp //听筒播放的类
            : MediaPlayer? = null
    /**
     * Cached focus state; switchSendMore needs both this and non-empty text to show the send
     * button.
     */
    private var hasFocus = false
    /**
     * playVoice compares the tapped position with this value: equal means a tap on the playing
     * row, which stops it; -1 means nothing is playing.
     */
    private var oldPosition = -1 //用来暂停播放的一个缓存，缓存的当前播放的position
    var oldVoiceView //历史正在播放的语音消息view
            : ImageView? = null
    /**
     * Indexed by setVoiceIcon and updateVoiceIcon, which compare each ChatBean.role with role to
     * pick the icon style.
     */
    var chats //数据集合
            : MutableList<ChatBean>? = null
    /**
     * Milliseconds, refreshed by the recorder's onUpdate; ACTION_UP treats anything under 1000 as
     * too short, and ACTION_MOVE shows a countdown between 50000 and 59999.
     */
    private var voiceTime: Long = 0 //语音录播的长度
    /**
     * switchMessageType toggles this between 1 and 2; while it is 2, the hold-to-talk button
     * replaces the text box.
     */
    private var messageType //1,文字 2,语音
            = 1

    /**
     * The caller sets this through putPosition; playBySpeaker uses it to animate and later reset
     * that row's icon.
     */
    var position = -1 //当前播放的position

    lateinit var audioManager //音频播放的类
            : AudioManager
    /**
     * Guards registerSensor and unregisterSensor, so the listener is added and removed only once.
     */
    private var isOpenSensor = false //是否开启了传感器
    private var mSensorManager: SensorManager? = null
    private var mSensor: Sensor? = null
    private var localPowerManager //电源管理器
            : PowerManager? = null
    private var localWakeLock //电源锁
            : PowerManager.WakeLock? = null
    /**
     * Only playVoice writes this, and it applies the value to speakerMp.
     */
    private var playType = 0 //播放的类型
    /**
     * File path that playBySpeaker and play open when the sensor switches output; callers set it
     * through putResource.
     */
    var resource: String? = null //当前正在播放的语音的资源
    /**
     * Compared with each message's role to choose which side's voice icons to use.
     */
    var role //角色
            = 0
    /**
     * While false, onClick answers both the send button and the voice toggle with a toast.
     */
    private var isCanInput = true //是否可以输入

    // Java-style accessors, as the chat screens call them.
    @JvmName("chatList") fun getChats() = chats
    /**
     * The JvmName renames keep these functions from clashing with the accessors Kotlin already
     * generates for the public vars; both kinds of accessor write the same backing fields.
     */
    @JvmName("putChats") fun setChats(list: MutableList<ChatBean>?) { chats = list }
    @JvmName("putRole") fun setRole(r: Int) { role = r }
    @JvmName("putResource") fun setResource(r: String?) { resource = r }
    @JvmName("putPosition") fun setPosition(p: Int) { position = p }
    @JvmName("putLocalVoiceView") fun setLocalVoiceView(v: ImageView?) { localVoiceView = v }
    /**
     * initView reads the synthetic view references, so it has to run after super.onCreate rather
     * than before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * 页面的初始化操作
     */
    private fun initView() {
        chat_content.onFocusChangeListener = this //初始化输入框的焦点监听
        chat_content.addTextChangedListener(this) //初始化输入框的改变监听
        recyclerView.setOnTouchListener(this) //初始化recyclerview的点击监听
        voice_record.setOnTouchListener(this) //初始化语音录制的监听
        // Pull-to-refresh stays available, but load-more is off, and the content ignores touches
        // during a refresh.
        smartRefreshLayout.setEnableLoadmore(false)
        // audioManager is lateinit, so it must be assigned here before playVoice or
        // setSpeakerphoneOn can run.
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        more_recyclerView.setLayoutManager(GridLayoutManager(this, 4))
        // The dialog is created before audioStatusUpdate because the recorder listener updates it.
        voiceDialog = VoiceDialog(this)
        audioStatusUpdate()
        // Layout changes of the input bar, such as the keyboard opening, collapse the more grid
        // and scroll to the newest message (see onLayoutChange).
        chat_edit.addOnLayoutChangeListener(this)
        initTimeLimit()
        chat_voice.setOnClickListener(this)
        chat_more.setOnClickListener(this)
        chat_send.setOnClickListener(this)
        right_icon.setOnClickListener(this)
        bottom_btn.setOnClickListener(this)
    }

    override fun getContentView(): View = chat_rootView

    /**
     * 初始化时间限制相关的操作
     */
    protected abstract fun initTimeLimit()
    /**
     * Each edit re-evaluates whether the send button or the more button shows.
     */
    override fun onTextChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        switchSendMore()
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        switchSendMore()
    }

    /**
     * Returns false for the list and the record button so their own touch handling carries on;
     * only other views get the base class result.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        var isPassive = false
        when (view?.id) {
            R.id.recyclerView -> {
                hideMore()
                hideKeyboard(chat_content)
            }
            // Without RECORD_AUDIO, each touch shows a toast, asks for the permission and shows a
            // tip; events reach voice() only once the permission is granted.
            R.id.voice_record -> if (!checkRecordAudioPermission()) {
                showToast("未开启麦克风权限")
                showVoiceWithPermissionCheck()
                PermissionTipUtils.showTipNo(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            } else if (motionEvent != null) {
                voice(motionEvent)
            }
            else -> isPassive = super.onTouch(view, motionEvent)
        }
        return isPassive
    }

    fun setCanInput(canInput: Boolean) {
        isCanInput = canInput
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                // Sending and switching input type both depend on isCanInput; the more button and
                // the bottom button work regardless.
                R.id.chat_send -> if (isCanInput) {
                    send()
                } else {
                    showToast("服务已结束，不能发送新消息")
                }
                R.id.chat_more -> more()
                R.id.right_icon -> {
                }
                R.id.bottom_btn -> bottomBtn()
                R.id.chat_voice -> if (isCanInput) {
                    switchMessageType()
                } else {
                    showToast("服务已结束，不能发送新消息")
                }
            }
        }
    }

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // A positive difference means the bottom edge moved up, for example from 1800 to 1100 when
        // the keyboard opens. The grid is hidden after the layout pass through post, and
        // isShowMore is reset so the next more() tap opens it again.
        if (oldBottom - bottom > 0) {
            more_recyclerView.post { more_recyclerView.visibility = View.GONE }
            isShowMore = false
        }
        // Keeps the newest message in view: with 10 items this scrolls to index 9.
        if (recyclerView.adapter != null) {
            recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        }
    }

    /**
     * 发送聊天要实现的方法
     */
    protected abstract fun send()

    /**
     * 录音完要实现的方法
     *
     * @param filePath 文件路径
     * @param time     时间
     */
    protected abstract fun recordFinish(filePath: String?, time: Long)

    /**
     * 点击底部按钮要实现的方法
     */
    protected abstract fun bottomBtn()

    /**
     * 初始化更多部分的一些操作
     */
    protected abstract fun initMore()

    /**
     * 检查录制的权限
     *
     * @return 权限状态
     */
    private fun checkRecordAudioPermission(): Boolean {
        // Checked on every voice_record touch, so a permission revoked in settings is caught
        // before recording starts.
        return checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The body is empty; showVoiceWithPermissionCheck uses this annotation only to request
     * RECORD_AUDIO.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    internal fun showVoice() {}
    /**
     * Goes straight to the system request without showing any rationale.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    internal fun ShowRationaleForVoice(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * The body is empty; playVoice calls its permission-check wrapper only to request storage
     * access.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    internal fun playingVoice() {}
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    internal fun ShowRationaleFoVoice(request: PermissionRequest) {
        request.proceed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked. Any denial in the first slot opens the settings
        // dialog, named after the permission that was asked.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionCheckUtils.showSettingDialog(this,
                if (permissions[0] == Manifest.permission.RECORD_AUDIO) "麦克风" else "读取文件")
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call hands the result to the permission library's dispatcher, so the
        // annotated handlers run.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Storage is the only permission with a never-ask-again handler; a microphone denial is
     * handled in onRequestPermissionsResult.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onCameraNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(this, "读取文件")
    }

    /**
     * Only receives events between registerSensor and unregisterSensor. A reading equal to the
     * maximum range counts as nothing near: the screen-off lock is released, earpiece playback
     * stops and resource replays on the speaker unless speakerMp is already playing. Any other
     * reading counts as near: the lock is taken once, speakerMp stops and resource replays from
     * the start through the earpiece.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        val f = sensorEvent.values[0]
        if (f == mSensor!!.maximumRange) {
            if (localWakeLock!!.isHeld) {
                localWakeLock!!.release()
            }
            stop()
            setSpeakerphoneOn(true)
            if (!isAudioPlay) {
                // playBySpeaker reopens resource, so sound restarts from the beginning rather than
                // where the earpiece stopped.
                playBySpeaker()
            }
        } else {
            if (localWakeLock!!.isHeld) {
                // Returning while the lock is held stops repeated near readings from restarting
                // play() each time.
                return
            }
            localWakeLock!!.acquire()
            if (isAudioPlay) {
                stopToAudio()
            }
            setSpeakerphoneOn(false)
            play()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    /**
     * 语音录制的初始化操作
     */
    private fun audioStatusUpdate() {
        // Recordings go into an audio folder under Config.CACHE, keyed by the stored mobilePhone
        // value.
        val mFileRoot = (Config.CACHE
                + SpUtil.Obtain(this, "mobilePhone", "default") + File.separator
                + "audio/")
        audioRecoderUtils = AudioRecoderUtils(mFileRoot)
        audioRecoderUtils!!.setOnAudioStatusUpdateListener(object : AudioRecoderUtils.OnAudioStatusUpdateListener {
            override fun onUpdate(db: Double, time: Long) {
                // Maps the level to six icons in 20-unit bands: 95 gives volume_5, 30 gives
                // volume_2, and 20 or below, negatives included, gives volume_1.
                if (db > 100) {
                    voiceDialog.setVoiceDb(R.mipmap.volume_6)
                } else if (db > 80 && db <= 100) {
                    voiceDialog.setVoiceDb(R.mipmap.volume_5)
                } else if (db > 60 && db <= 80) {
                    voiceDialog.setVoiceDb(R.mipmap.volume_4)
                } else if (db > 40 && db <= 60) {
                    voiceDialog.setVoiceDb(R.mipmap.volume_3)
                } else if (db > 20 && db <= 40) {
                    voiceDialog.setVoiceDb(R.mipmap.volume_2)
                } else {
                    voiceDialog.setVoiceDb(R.mipmap.volume_1)
                }
                voiceTime = time
                // Hard cap of 60 seconds: at 60000 ms the dialog closes and recording stops
                // without waiting for ACTION_UP.
                if (time >= 60000) {
                    voiceDialog.dismiss()
                    audioRecoderUtils!!.stopRecord()
                    stopService(Intent(this@BaseChat, StartService::class.java))
                }
            }

            // Passes the finished file and its length on to the subclass.
            override fun onStop(filePath: String, time: Long) {
                recordFinish(filePath, time)
            }
        })
    }

    /**
     * 切换消息的类型
     */
    private fun switchMessageType() {
        // Switching to voice hides the keyboard and the grid and asks for the microphone at once;
        // switching back shows the text box and moves focus into it.
        if (messageType == 1) {
            messageType = 2
            chat_voice.setImageResource(R.mipmap.ask_icon_text)
            voice_record.visibility = View.VISIBLE
            chat_content.visibility = View.GONE
            more_recyclerView.visibility = View.GONE
            hideKeyboard(chat_content)
            showVoiceWithPermissionCheck()
        } else {
            messageType = 1
            chat_voice.setImageResource(R.mipmap.ask_icon_voice)
            voice_record.visibility = View.GONE
            chat_content.visibility = View.VISIBLE
            chat_content.isFocusable = true
            chat_content.isFocusableInTouchMode = true
            chat_content.requestFocus()
            chat_content.requestFocusFromTouch()
        }
    }

    /**
     * 设置右侧按钮的改变
     */
    private fun switchSendMore() {
        // Send shows only with both focus and text. For example, focused with "hi" shows send,
        // while unfocused with "hi" or focused and empty shows more.
        val chatContent = chat_content.text.length
        if (hasFocus && chatContent > 0) {
            chat_send.visibility = View.VISIBLE
            chat_more.visibility = View.GONE
        } else {
            chat_send.visibility = View.GONE
            chat_more.visibility = View.VISIBLE
        }
    }

    /**
     * Called from onSensorChanged when the phone leaves the ear; it reuses speakerMp without a
     * null check, so playVoice must have created it first.
     */
    protected fun playBySpeaker() {
        if (!speakerMp!!.isPlaying) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this, StartService::class.java))
            } else {
                startService(Intent(this, StartService::class.java))
            }
        }
        speakerMp!!.reset()
        try {
            // use closes the stream as soon as setDataSource returns; the player does not need the
            // descriptor kept open after that call.
            FileInputStream(File(resource)).use { fis -> speakerMp!!.setDataSource(fis.fd) }
            speakerMp!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            speakerMp!!.prepareAsync()
            speakerMp!!.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.start()
                setVoiceIcon(position)
            }
            // Points the tracking at this row, so a later stop or tap resets the right icon.
            oldPosition = position
            oldVoiceView = localVoiceView
            // When playback ends, the sensor is released, the row returns to its still icon and
            // the service stops.
            speakerMp!!.setOnCompletionListener { mediaPlayer ->
                unregisterSensor()
                oldPosition = -1
                if (voiceIcon != null) {
                    voiceIcon!!.stop()
                }
                updateVoiceIcon(position)
                stopService(Intent(this@BaseChat, StartService::class.java))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 传入当前是否要开启扬声器为了适配听筒和扬声器(不开启扬声器时)播放不同类型
     *
     * @param on 是否开放扬声器
     */
    fun setSpeakerphoneOn(on: Boolean) {
        // Speaker mode turns speakerphone on in normal mode. Earpiece mode turns speakerphone off,
        // routes to the earpiece and switches to in-call mode; unregisterSensor later returns the
        // mode to normal.
        if (on) {
            audioManager.isSpeakerphoneOn = true
            audioManager.mode = AudioManager.MODE_NORMAL
        } else {
            audioManager.isSpeakerphoneOn = false
            audioManager.setRouting(
                AudioManager.MODE_NORMAL,
                AudioManager.ROUTE_EARPIECE,
                AudioManager.ROUTE_ALL
            )
            audioManager.mode = AudioManager.MODE_IN_CALL
        }
    }

    /**
     * 选择更多时的一些操作
     */
    private fun more() {
        // initMore runs on every tap, whether the grid is opening or closing.
        hideKeyboard(chat_content)
        initMore()
        isShowMore = !isShowMore
        if (isShowMore) {
            // Slides the grid up from one full height below its place over 100 ms.
            val translateAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f
            )
            translateAnimation.duration = 100
            more_recyclerView.visibility = View.VISIBLE
            more_recyclerView.startAnimation(translateAnimation)
        } else {
            hideMoreRecyclerView()
        }
    }

    /**
     * 设置当前播放的语音图标动画
     *
     * @param position 播放的position
     */
    private fun setVoiceIcon(position: Int) {
        try {
            // A message with the same role as role gets the service-side animation, any other gets
            // the client-side one. Any exception, such as a bad index or a drawable that is not
            // animated, is swallowed, so playback carries on without the animation.
            val res =
                if (chats!![position].role == role) R.drawable.voice_service_play else R.drawable.voice_client_play
            localVoiceView!!.setImageResource(res)
            (localVoiceView!!.drawable as AnimationDrawable).start()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * 隐藏更多的按钮
     */
    private fun hideMoreRecyclerView() {
        // Slides the grid down by its own height over 150 ms and sets it GONE only when the
        // animation ends, so it stays visible during the slide.
        val translateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1f
        )
        translateAnimation.duration = 150
        more_recyclerView.startAnimation(translateAnimation)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                more_recyclerView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Does nothing when the grid is already hidden; touches on the message list call it.
     */
    open fun hideMore() {
        if (isShowMore && more_recyclerView != null) {
            isShowMore = false
            hideMoreRecyclerView()
        }
    }

    /**
     * 对录制的进行判断和处理
     *
     * @param event 触摸事件的类
     */
    private fun voice(event: MotionEvent) {
        // Coordinates are relative to voice_record, so wantToCancel can compare them with the
        // button's size.
        val moveX = event.x.toInt()
        val moveY = event.y.toInt()
        when (event.action) {
            // A new press resets the length and cancel state, stops any voice message that is
            // playing, and starts recording.
            MotionEvent.ACTION_DOWN -> {
                voiceTime = 0
                isCancel = false
                voice_record.setBackgroundResource(R.drawable.border_chat_click)
                voice_record.text = "松开结束"
                voiceDialog.show()
                if (isAudioPlay) {
                    stopToAudio()
                } else {
                    startService(Intent(this, StartService::class.java))
                }
                startService(Intent(this, StartService::class.java))
                audioRecoderUtils!!.startRecord()
            }
            MotionEvent.ACTION_MOVE -> if (wantToCancel(moveX, moveY)) {
                isCancel = true
                voiceDialog.setVoiceIcon(0, R.mipmap.cancel)
                voiceDialog.setHint("松开手指，取消发送")
                voice_record.text = "松开手指，取消发送"
                voiceDialog.setHintBackGround(R.drawable.border_voice_hint)
            } else {
                isCancel = false
                voiceDialog.setVoiceIcon(1, R.mipmap.mic)
                // In the last ten seconds a countdown replaces the hint: at 52300 ms it reads 7
                // seconds, since (60000 - 52300) / 1000 is 7 in whole numbers. After 59000 ms the
                // previous hint stays.
                if (voiceTime in 50000..59999) {
                    if (voiceTime <= 59000) {
                        voiceDialog.setHint("您还可以说" + (60000 - voiceTime) / 1000 + "秒")
                    }
                } else {
                    voiceDialog.setHint("手指上滑，取消发送")
                }
                voice_record.text = "松开结束"
                voiceDialog.setHintBackGround(0)
            }
            MotionEvent.ACTION_UP -> {
                voice_record.setBackgroundResource(R.drawable.border_chat)
                voice_record.text = "按下说话"
                voiceDialog.setHint("手指上滑，取消发送")
                voiceDialog.dismiss()
                // A cancelled or short take is discarded: an 800 ms take shows the too-short
                // toast, while a cancelled 5000 ms take is dropped silently. Any other take is
                // finished with stopRecord.
                if (isCancel || voiceTime < 1000) {
                    audioRecoderUtils!!.cancelRecord()
                    if (voiceTime < 1000) {
                        showToast("说话时间过短...")
                    }
                } else {
                    audioRecoderUtils!!.stopRecord()
                }
                stopService(Intent(this, StartService::class.java))
            }
            // A cancelled gesture always discards the recording, whatever its length.
            MotionEvent.ACTION_CANCEL -> {
                voice_record.setBackgroundResource(R.drawable.border_chat)
                voice_record.text = "按下说话"
                voiceDialog.setHint("手指上滑，取消发送")
                voiceDialog.dismiss()
                audioRecoderUtils!!.cancelRecord()
            }
        }
    }

    /**
     * 停止语音消息的播放
     */
    fun stopToAudio() {
        // Acts only while playing: it resets the old row's icon, clears oldPosition and resets the
        // player for reuse.
        if (speakerMp != null) {
            if (speakerMp!!.isPlaying) {
                updateVoiceIcon(oldPosition)
                oldPosition = -1
                speakerMp!!.stop()
                speakerMp!!.reset()
            }
        }
    }

    /**
     * Stops earpiece playback but keeps callMp; play() replaces it on the next call.
     */
    private fun stop() {
        if (callMp != null) {
            if (callMp!!.isPlaying) {
                callMp!!.stop()
                callMp!!.reset()
            }
        }
    }

    /**
     * 通过语音听筒播放
     */
    protected fun play() {
        // Plays resource from the start on the earpiece, releasing the previous callMp before
        // building a new one.
        try {
            callMp?.release()
            callMp = MediaPlayer()
            FileInputStream(File(resource)).use { callFis -> callMp!!.setDataSource(callFis.fd) }
            callMp!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            callMp!!.prepareAsync()
            callMp!!.setOnPreparedListener { mediaPlayer -> mediaPlayer.start() }
            callMp!!.setOnCompletionListener { mediaPlayer -> unregisterSensor() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 播放语音消息
     *
     * @param content  播放的内容
     * @param position 播放的position
     */
    fun playVoice(content: String, position: Int) {
        // The storage check is requested, but playback continues without waiting for its result.
        playingVoiceWithPermissionCheck()
        // Tapping another row starts that row, and tapping the row in oldPosition stops it. For
        // example, with row 3 playing and row 5 tapped, row 3's icon is reset and row 5 starts;
        // tapping row 5 again takes the else branch.
        if (oldPosition != position) {
            // Without a wired headset, the proximity sensor is turned on and output starts on the
            // speaker; with a headset, the speaker is off and the sensor stays off.
            if (!audioManager.isWiredHeadsetOn) {
                registerSensor()
                setSpeakerphoneOn(true)
                playType = AudioManager.STREAM_VOICE_CALL
            } else {
                setSpeakerphoneOn(false)
            }
            // An existing player is reset and reused; the first call creates one in the branch
            // below.
            if (speakerMp != null) {
                if (oldPosition != -1) {
                    if (voiceIcon != null) {
                        voiceIcon!!.stop()
                    }
                    updateVoiceIcon(oldPosition)
                }
                if (!speakerMp!!.isPlaying) {
                    startService(Intent(this, StartService::class.java))
                }
                speakerMp!!.reset()
                try {
                    FileInputStream(File(content)).use { fis -> speakerMp!!.setDataSource(fis.fd) }
                    if (playType != 0) {
                        speakerMp!!.setAudioStreamType(playType)
                    }
                    speakerMp!!.prepareAsync()
                    speakerMp!!.setOnPreparedListener { mediaPlayer ->
                        mediaPlayer.start()
                        if (voiceIcon != null) {
                            voiceIcon!!.start()
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    unregisterSensor()
                    oldPosition = -1
                    stopService(Intent(this, StartService::class.java))
                    return
                }
            } else {
                startService(Intent(this, StartService::class.java))
                try {
                    speakerMp = MediaPlayer()
                    FileInputStream(File(content)).use { fis -> speakerMp!!.setDataSource(fis.fd) }
                    speakerMp!!.setAudioStreamType(playType)
                    speakerMp!!.prepareAsync()
                    speakerMp!!.setOnPreparedListener { mediaPlayer ->
                        mediaPlayer.start()
                        if (voiceIcon != null) {
                            voiceIcon!!.start()
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    unregisterSensor()
                    oldPosition = -1
                    stopService(Intent(this, StartService::class.java))
                    return
                }
            }
            // Recorded only after the player is set up, so a failed open leaves oldPosition at -1.
            oldPosition = position
            oldVoiceView = localVoiceView
            // The listener captures this call's position, so the icon reset targets the row that
            // finished.
            speakerMp!!.setOnCompletionListener { mediaPlayer ->
                unregisterSensor()
                oldPosition = -1
                if (voiceIcon != null) {
                    voiceIcon!!.stop()
                }
                updateVoiceIcon(position)
                stopService(Intent(this@BaseChat, StartService::class.java))
            }
        } else {
            // A second tap on the playing row stops and resets the player and releases what the
            // start acquired.
            unregisterSensor()
            oldPosition = -1
            speakerMp!!.stop()
            speakerMp!!.reset()
            if (voiceIcon != null) {
                voiceIcon!!.stop()
            }
            updateVoiceIcon(position)
            stopService(Intent(this, StartService::class.java))
        }
    }

    /**
     * 获取语音icon的动画的类
     *
     * @return 播放动画的类
     */
    private val voiceIcon: AnimationDrawable?
        get() {
            // Null when the view shows a still image, for example after updateVoiceIcon; callers
            // then skip start and stop.
            var animationDrawable: AnimationDrawable? = null
            if (localVoiceView!!.drawable is AnimationDrawable) {
                animationDrawable = localVoiceView!!.drawable as AnimationDrawable
            }
            return animationDrawable
        }

    /**
     * 注销传感器
     */
    fun unregisterSensor() {
        // Can be called when nothing was registered: it still releases a held wake lock and puts
        // the audio mode back to normal.
        if (isOpenSensor) {
            mSensorManager!!.unregisterListener(this)
            isOpenSensor = false
            mSensorManager = null
        }
        if (localWakeLock != null) {
            if (localWakeLock!!.isHeld) {
                localWakeLock!!.release()
            }
        }
        audioManager.mode = AudioManager.MODE_NORMAL
    }

    /**
     * 开启传感器的一些初始化
     */
    fun registerSensor() {
        // The sensor, power manager and proximity wake lock are fetched again on each
        // registration; onSensorChanged takes the lock when something is near, which turns the
        // screen off.
        if (!isOpenSensor) {
            mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
            mSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            localPowerManager = getSystemService(POWER_SERVICE) as PowerManager
            localWakeLock =
                localPowerManager!!.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower")
            mSensorManager!!.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL)
            isOpenSensor = true
        }
    }

    /**
     * 更新历史的播放的view
     *
     * @param p 历史播放的position
     */
    private fun updateVoiceIcon(p: Int) {
        // Only positions 0 until chats.size are restyled. -1 (nothing playing) is skipped.
        if (p >= 0 && p < chats!!.size) {
            // The still image follows the same role rule as setVoiceIcon and is set on
            // oldVoiceView, the row that was playing, not on localVoiceView.
            val res = if (chats!![p].role == role) R.mipmap.voice_lawyer_3 else R.mipmap.voice_public_3
            oldVoiceView!!.setImageResource(res)
        }
    }

    /**
     * 判断录制时是否要取消操作
     *
     * @param x 当前的x坐标
     * @param y 当前的y坐标
     * @return 是否要取消操作
     */
    private fun wantToCancel(x: Int, y: Int): Boolean {
        // The cancel zone is left or right of the button, or more than twice its height above its
        // top. With a 120 px tall button, y below -240 cancels, while y at -200 keeps recording.
        return x < 0 || x > voice_record.width || y < -voice_record.height * 2
    }

    /**
     * True only while speakerMp exists and is playing; callMp is never checked.
     */
    private val isAudioPlay: Boolean
        get() = speakerMp != null && speakerMp!!.isPlaying

    override fun getLayoutId(): Int {
        return R.layout.activity_consult_chat
    }

    /**
     * Stops playback while chats can still be read for the icon reset, then drops the sensor and
     * releases both players.
     */
    override fun onDestroy() {
        stopToAudio()
        unregisterSensor()
        speakerMp?.release()
        speakerMp = null
        callMp?.release()
        callMp = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Hides any permission tip still showing when the screen comes back.
        PermissionTipUtils.dismiss()
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable) {}
}
