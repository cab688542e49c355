/*
 * Mirrors the text of one EditText into up to six TextView boxes, one character per box, showing
 * only the first captchaLength boxes. A TextWatcher trims input past captchaLength; otherwise it
 * copies the characters and moves the highlighted box through calFocus, which focus changes also
 * call. Long press, selection menus and cursor handles are turned off on the EditText, the handles
 * through reflection on each touch down. Focus is requested 300 ms after construction.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.utils.EZLog
import org.jetbrains.anko.backgroundResource

class CaptchaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvShow = arrayOfNulls<TextView>(6)
    private var captchaLength: Int = 4

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_captcha, this)
        tvShow[0] = findViewById<View>(R.id.tvShow1) as TextView
        tvShow[1] = findViewById<View>(R.id.tvShow2) as TextView
        tvShow[2] = findViewById<View>(R.id.tvShow3) as TextView
        tvShow[3] = findViewById<View>(R.id.tvShow4) as TextView
        tvShow[4] = findViewById<View>(R.id.tvShow5) as TextView
        tvShow[5] = findViewById<View>(R.id.tvShow6) as TextView

        disableCopyAndPaste(findViewById(R.id.etCaptcha))

        updateUI()

        findViewById<EditText>(R.id.etCaptcha).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                EZLog.d("CaptchaView afterTextChanged ... s:${s.toString()}")
                s?.let {
                    // Deleting here fires afterTextChanged again with the trimmed text, which then
                    // reaches showTextCode; with length 4, pasting "12345" is cut to "1234" and
                    // that second pass fills the boxes.
                    if (it.length > captchaLength) {
                        it.delete(captchaLength, it.length)
                    } else {
                        showTextCode(it)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<EditText>(R.id.etCaptcha).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    calFocus()
                }
            }
        })

        // If the input takes focus, the focus listener runs and draws the first highlight.
        postDelayed(object : Runnable {
            override fun run() {
                findViewById<EditText>(R.id.etCaptcha).requestFocus()
            }
        }, 300)
    }

    /**
     * Defaults to the current input length so the focus listener can call it without arguments.
     */
    private fun calFocus(len: Int = findViewById<EditText>(R.id.etCaptcha).text.length) {
        for (i in tvShow.indices) {
            // The highlighted box is the one the next character goes into (index len); once all
            // captchaLength characters are in, the last box stays highlighted. With length 4, len
            // 2 highlights box 2 and len 4 highlights box 3.
            val isStroke = !((i == len) || (len == captchaLength && i == captchaLength - 1))
            tvShow[i]?.let {
                if (isStroke) {
                    it.backgroundResource = R.drawable.bg_input_stroke
                } else {
                    it.backgroundResource = R.drawable.bg_input_stroke_focus
                }
            }
        }
    }


    private fun disableCopyAndPaste(editText: EditText?) {
        if (editText == null) {
            return
        }
        try {
            // Consuming the long click stops the press that would open selection or paste.
            editText.setOnLongClickListener { true }
            editText.isLongClickable = false
            // Returning false lets the touch still reach the EditText for typing and focus.
            editText.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    setInsertionDisabled(editText)
                }
                false
            }
            // Returning false from onCreateActionMode keeps the copy, cut and paste menu from
            // opening.
            editText.customSelectionActionModeCallback = object : ActionMode.Callback {
                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                    return false
                }

                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode?) {
                }

                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setInsertionDisabled(editText: EditText) {
        try {
            // Reads the private fields by name; if any is absent, the exception is printed and the
            // later steps are skipped.
            val editorMField = TextView::class.java.getDeclaredField("mEditor")
            editorMField.isAccessible = true
            val editorObj = editorMField[editText] // 获取editor对象
            // 通过反射获取Editor类的成员变量mInsertionControllerEnabled
            val editorCls = Class.forName("android.widget.Editor")
            val mInsertionPointCursorControllerEnabledField = editorCls.getDeclaredField("mInsertionControllerEnabled")
            mInsertionPointCursorControllerEnabledField.isAccessible = true
            // 对该成员变量赋值false
            mInsertionPointCursorControllerEnabledField[editorObj] = false

            val mSelectionControllerEnabledField = editorCls.getDeclaredField("mSelectionControllerEnabled")
            mSelectionControllerEnabledField.isAccessible = true
            // 对该成员变量赋值false
            mSelectionControllerEnabledField[editorObj] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getInputEditText(): EditText = findViewById(R.id.etCaptcha)


    private fun showTextCode(s: Editable) {
        // Boxes past the text are cleared, so deleted characters disappear from them.
        for (i in 0 until tvShow.size) {
            if (i < s.length) {
                tvShow[i]?.text = s[i].toString()
            } else {
                tvShow[i]?.text = ""
            }
        }

        calFocus(s.length)
    }

    fun setCaptchaLength(length: Int) {
        captchaLength = length
        // Only visibility changes here; text already entered is not trimmed or redrawn until the
        // next edit.
        updateUI()
    }


    private fun updateUI(){
        EZLog.d("CaptchaView ........ updateUI  captchaLength  :${captchaLength} tvShow[0] :${tvShow[0]}")
        tvShow[0]?.let {
            for(i in 0 until tvShow.size){
                val textView = tvShow[i]
                EZLog.d("CaptchaView ........ updateUI  captchaLength  :${captchaLength}  index : $i  textView \uff1a${textView}")

                // With length 4, boxes 0 to 3 show and boxes 4 and 5 are GONE, taking no layout
                // space.
                if(i < captchaLength){
                    textView?.visibility  = View.VISIBLE
                }else{
                    textView?.visibility  = View.GONE
                }
            }
        }
    }

}
