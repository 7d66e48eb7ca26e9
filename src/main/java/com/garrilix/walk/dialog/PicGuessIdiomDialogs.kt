/*
 * Builds the idiom game's pop-ups on one XPopup centre layout. The base class fills the title, the
 * text, the buttons and an optional row of answer characters in onCreate. Each subclass only fixes
 * the texts and maps the two buttons to its callbacks. Every button dismisses its dialog before
 * running the action. RewardAccountDialog also updates the top bar before showing a base dialog.
 */
package com.garrilix.walk.dialog

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.walk.R
import com.garrilix.walk.adapter.PicGuessIdiomWordAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import me.hgj.jetpackmvvm.ext.view.visible

/** Base of the idiom game's pop-ups: title, text, maybe the answer's characters, one or two buttons. */
abstract class PicGuessIdiomBaseDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val confirm: String,
    private val cancel: String? = null,
    private val words: String? = null
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_pic_guess_idiom

    /**
     * Both hooks do nothing by default, so a subclass overrides only the buttons it has.
     */
    protected open fun onConfirm() {}

    protected open fun onCancel() {}

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvDialogTitle).text = title
        findViewById<TextView>(R.id.tvDialogContent).text = content
        button(R.id.btnDialogConfirm, confirm) { onConfirm() }
        // The cancel button is made visible and wired only when a cancel text is given.
        if (cancel != null) button(R.id.btnDialogCancel, cancel) { onCancel() }
        // words.toList() splits the answer into characters, one list item each: a four-character
        // answer gives four items.
        if (words != null) findViewById<RecyclerView>(R.id.rvDialogWords).apply {
            visible()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = PicGuessIdiomWordAdapter().apply { setList(words.toList()) }
        }
    }

    private fun button(id: Int, text: String, action: () -> Unit) = findViewById<TextView>(id).run {
        visible()
        this.text = text
        setOnClickListener {
            // Each button closes the dialog first and then runs its action; the action is not
            // given the dialog.
            dismiss()
            action()
        }
    }
}

/**
 * Shown after a right answer, with the answer's characters. Confirm calls onNext and cancel calls
 * onHide; next "2" gives 再答对2可领红包.
 */
class PicGuessIdiomNextDialog(
    activity: Activity,
    next: String,
    rightAnswer: String,
    private val onHide: () -> Unit,
    private val onNext: () -> Unit
) : PicGuessIdiomBaseDialog(activity, "回答正确", "再答对${next}可领红包", "下一题", "关闭", rightAnswer) {
    override fun onConfirm() = onNext()

    override fun onCancel() = onHide()
}

/**
 * Shows the right answer's characters with one button that runs callback.
 */
class PicGuessIdiomTipsDialog(activity: Activity, rightAnswer: String, private val callback: () -> Unit) :
    PicGuessIdiomBaseDialog(activity, "提示", "正确答案是", "知道了", words = rightAnswer) {
    override fun onConfirm() = callback()
}

/** End of a range: a video claims the whole red packet, else one question's share. */
class PicGuessIdiomRedDialog(
    activity: Activity,
    maxMoney: Double,
    everyMoney: Double,
    exp: Int,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : PicGuessIdiomBaseDialog(
    activity, "恭喜获得红包", "看视频最高可领￥$maxMoney，+${exp}经验", "看视频领取", "直接领取￥$everyMoney"
) {
    /**
     * onConfirm here is the constructor property, so .invoke() calls the lambda and not this
     * override. Example text: maxMoney 0.5 and exp 10 give 看视频最高可领￥0.5，+10经验; a Double 1.0 prints
     * as 1.0.
     */
    override fun onConfirm() = onConfirm.invoke()

    override fun onCancel() = onCancel.invoke()
}

/**
 * One-button dialog shown when every question is answered; confirm runs onConfirm.
 */
class PicGuessIdiomFinishDialog(activity: Activity, private val onConfirm: () -> Unit) :
    PicGuessIdiomBaseDialog(activity, "恭喜通关", "你已答完全部题目", "好的") {
    override fun onConfirm() = onConfirm.invoke()
}

/** A reward reached the account; the top bar's red packet shows the amount. */
object RewardAccountDialog {
    /**
     * Updates the top bar before the pop-up: tvRed shows the amount, and ivRed grows to 1.3 and
     * back. Exp 20 with red "0.3" gives +0.3元，+20经验; a null or zero exp leaves out the exp part.
     */
    fun show(activity: Activity, exp: Int?, red: String, ivRed: ImageView, tvRed: TextView, onDismiss: () -> Unit) {
        tvRed.text = "+${red}元"
        ivRed.animate().scaleX(1.3f).scaleY(1.3f).withEndAction { ivRed.animate().scaleX(1f).scaleY(1f) }
        val text = "+${red}元" + if ((exp ?: 0) > 0) "，+${exp}经验" else ""
        XPopup.Builder(activity).asCustom(object : PicGuessIdiomBaseDialog(activity, "红包已到账", text, "好的") {
            // Here onDismiss.invoke() calls show's parameter rather than this override, so the
            // caller's action runs whenever the pop-up is dismissed.
            override fun onDismiss() = onDismiss.invoke()
        }).show()
    }
}
