/*
 * Builds the home screen in code: one container above a tab bar, with select switching pages by
 * fragment tag. Each page is created on its first selection from the pages map and after that is
 * hidden and shown. The red-envelope page is the exception: it is removed when left, so it is
 * built again on return. The activity also shows a reward hint on each charge click event, and
 * calls InterFullSinglePresenter's show when the ad status flag turns true.
 */
package com.garrilix.walk

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.app.eventViewModel
import com.garrilix.sjcd.ui.fragment.ChargeRecordFragment
import com.garrilix.sjcd.ui.fragment.ToolMainFragment
import com.garrilix.sjcd.ui.fragment.ToolTipsFragment
import com.garrilix.walk.dialog.ChargeRewardHintDialog
import com.garrilix.walk.home.activity.AnswerPicGuessIdiomActivity
import com.garrilix.walk.plays.fragment.RedEnvelopesFragment
import com.lxj.xpopup.XPopup
import unnamed.AdEventHolder

/**
 * The app's home: the charge tool's three screens, shown and hidden in one container, the
 * red-envelope page, closed when its tab is left, and a tab that opens the idiom game.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Maps tab title to page factory. A linked map keeps insertion order, which is the tab order.
     * Titles double as fragment tags, so they must stay unique.
     */
    private val pages = linkedMapOf<String, () -> Fragment>(
        "充电" to { ToolMainFragment() },
        "记录" to { ChargeRecordFragment() },
        "技巧" to { ToolTipsFragment() },
        "红包" to { RedEnvelopesFragment.newInstance(true) },
    )
    private val tabs = ArrayList<TextView>()
    /**
     * Title of the page now shown; null before the first select.
     */
    private var current: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One tab per page title plus 猜成语, which has no page; select opens an activity for that
        // one.
        val bar = LinearLayout(this)
        (pages.keys + "猜成语").forEach { title ->
            tabs += TextView(this).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 32)
                setOnClickListener { select(title) }
                // Width 0 with weight 1 splits the bar evenly among the five tabs.
                bar.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the container all the space above the bar.
            addView(
                FrameLayout(context).apply { id = R.id.main_container },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            )
            addView(bar)
        })
        // Runs after setContentView, so the container exists when commitNow adds the first page.
        select("充电")

        // Each click event opens a new ChargeRewardHintDialog whose callback does nothing.
        eventViewModel.chargeClickEvent.observeInActivity(this) {
            val dialog = ChargeRewardHintDialog(this) {}
            XPopup.Builder(this).asCustom(dialog)
            dialog.show()
        }
        AdEventHolder.adStatusLiveData.observe(this) {
            if (it == true) {
                // The flag is reset before show is called, so one true value leads to a single
                // call; the false it writes is ignored by the check above.
                AdEventHolder.adStatusLiveData.value = false
                InterFullSinglePresenter.getInstance(this).show(10160, this)
            }
        }
    }

    fun select(title: String) {
        // Titles outside pages, here only 猜成语, open the idiom activity and leave the current tab
        // and the tab colours as they were.
        if (title !in pages) {
            startActivity(Intent(this, AnswerPicGuessIdiomActivity::class.java))
            return
        }
        // Selecting the tab already shown does nothing.
        if (title == current) return
        val transaction = supportFragmentManager.beginTransaction()
        // The red-envelope page is removed, so it is created afresh next time; the other pages are
        // only hidden and keep their state.
        current?.let { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let { if (tag == "红包") transaction.remove(it) else transaction.hide(it) }
        }
        val page = supportFragmentManager.findFragmentByTag(title)
        // Example, 充电 then 记录 then 充电: the first call adds ToolMainFragment, the second hides it
        // and adds ChargeRecordFragment, and the third hides that and shows the existing
        // ToolMainFragment.
        if (page == null) transaction.add(R.id.main_container, pages.getValue(title)(), title) else transaction.show(page)
        // commitNow applies the change at once, so the next findFragmentByTag already sees it.
        transaction.commitNow()
        current = title
        // Tabs are matched by text: the selected title turns orange, and all others dark grey.
        tabs.forEach { it.setTextColor(if (it.text == title) Color.parseColor("#FF6A00") else Color.DKGRAY) }
    }
}
