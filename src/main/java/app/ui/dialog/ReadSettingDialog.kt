package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.support.v4.media.session.MediaSessionCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CheckableBgAdapter
import app.book.db.ReadSettings
import app.reader.chapter.PageLoader
import app.reader.chapter.PageTurnMode
import app.reader.chapter.ReadBackground
import app.util2.ScreenUtils
import com.galvadex.audiofun.R

/**
 * 阅读设置弹窗: brightness (manual or automatic), font size, page mode and page background. Each
 * change is applied to the page loader at once and kept in the reader's preferences.
 */
class ReadSettingDialog(private val activity: Activity, private val pageLoader: PageLoader) :
    Dialog(activity, R.style.ReadSettingDialog) {

    private val prefs = ReadSettings.getInstance().prefs

    /** The automatic-brightness box; the reader's brightness observer reads it. */
    var checkBox: CheckBox? = null

    init {
        setContentView(R.layout.dialog_read_setting)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initBrightness()
        initFont()
        initPageMode()
        initBackground()
    }

    private fun initBrightness() {
        val seekBar = findViewById<SeekBar>(R.id.read_setting_sb_brightness)
        val auto = findViewById<CheckBox>(R.id.read_setting_cb_brightness_auto)
        checkBox = auto
        seekBar.max = 255
        seekBar.progress = prefs.preferences.getInt("shared_read_brightness", 40)
        auto.isChecked = prefs.preferences.getBoolean("shared_read_is_brightness_auto", false)
        findViewById<TextView>(R.id.read_setting_iv_brightness_minus).setOnClickListener {
            seekBar.progress = (seekBar.progress - 1).coerceAtLeast(0)
            setBrightness(seekBar.progress)
        }
        findViewById<TextView>(R.id.read_setting_iv_brightness_plus).setOnClickListener {
            seekBar.progress = (seekBar.progress + 1).coerceAtMost(255)
            setBrightness(seekBar.progress)
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) setBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        auto.setOnCheckedChangeListener { _, checked ->
            prefs.editor.putBoolean("shared_read_is_brightness_auto", checked).commit()
            if (checked) {
                MediaSessionCompat.d(activity)
            } else {
                MediaSessionCompat.a(activity, seekBar.progress)
            }
        }
    }

    /** Moving the brightness by hand leaves automatic brightness. */
    private fun setBrightness(value: Int) {
        checkBox?.isChecked = false
        prefs.editor.putInt("shared_read_brightness", value).commit()
        MediaSessionCompat.a(activity, value)
    }

    private fun initFont() {
        val fontView = findViewById<TextView>(R.id.read_setting_tv_font)
        val fontDefault = findViewById<CheckBox>(R.id.read_setting_cb_font_default)
        val defaultSize = ScreenUtils.spToPx(18)
        fontView.text = pageLoader.textSize.toString()
        fontDefault.isChecked = pageLoader.textSize == defaultSize
        val apply = { size: Int ->
            pageLoader.setTextSize(size)
            fontView.text = size.toString()
            fontDefault.isChecked = size == defaultSize
        }
        findViewById<TextView>(R.id.read_setting_tv_font_minus).setOnClickListener {
            if (pageLoader.textSize > ScreenUtils.spToPx(12)) apply(pageLoader.textSize - 1)
        }
        findViewById<TextView>(R.id.read_setting_tv_font_plus).setOnClickListener {
            if (pageLoader.textSize < ScreenUtils.spToPx(40)) apply(pageLoader.textSize + 1)
        }
        fontDefault.setOnClickListener { apply(defaultSize) }
    }

    private fun initPageMode() {
        val group = findViewById<RadioGroup>(R.id.read_setting_rg_page_mode)
        val ids = mapOf(
            PageTurnMode.SIMULATION to R.id.read_setting_rb_simulation,
            PageTurnMode.COVER to R.id.read_setting_rb_cover,
            PageTurnMode.SLIDE to R.id.read_setting_rb_slide,
            PageTurnMode.SCROLL to R.id.read_setting_rb_scroll,
            PageTurnMode.NONE to R.id.read_setting_rb_none
        )
        group.check(ids.getValue(pageLoader.pageMode))
        group.setOnCheckedChangeListener { _, checkedId ->
            val mode = ids.entries.firstOrNull { it.value == checkedId }?.key ?: return@setOnCheckedChangeListener
            prefs.editor.putInt("shared_read_mode", mode.ordinal).commit()
            pageLoader.pageMode = mode
            pageLoader.pageView.setPageMode(mode)
            pageLoader.pageView.refreshPage(false)
        }
    }

    private fun initBackground() {
        val list = findViewById<RecyclerView>(R.id.read_setting_rv_bg)
        val adapter = CheckableBgAdapter()
        ReadBackground.values().filter { it != ReadBackground.NIGHT }.forEach {
            adapter.items.add(ColorDrawable(ContextCompat.getColor(context, it.bgColorRes)))
        }
        adapter.selectedPosition = ReadSettings.getInstance().readBackground.ordinal
        adapter.listener = app.adapter.SelectableAdapter.OnItemClickListener { _, position ->
            pageLoader.setTheme(ReadBackground.values()[position])
        }
        list.layoutManager = GridLayoutManager(context, adapter.items.size)
        list.adapter = adapter
    }
}
