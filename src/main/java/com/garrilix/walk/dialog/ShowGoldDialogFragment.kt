/*
 * Shows a dialog with the gold just paid and one button that closes it, and reports the dialog to
 * PageStatistics as a page while it is resumed. show packs gold, page and btnText into the
 * arguments before showing. Every later step reads them back with requireArguments, so the
 * fragment must be shown through that overload, not the plain show(manager, tag).
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garrilix.walk.R
import unnamed.PageStatistics

/** Shows the gold just paid; [page] names the dialog for the page statistics. */
class ShowGoldDialogFragment : DialogFragment() {

    fun show(
        manager: FragmentManager, tag: String, gold: String, extraGold: Int,
        page: String, btnText: String, did: String, cancelable: Boolean
    ) {
        arguments = bundleOf("gold" to gold, "page" to page, "btnText" to btnText)
        isCancelable = cancelable
        show(manager, tag)
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_show_gold, container, false).apply {
            val args = requireArguments()
            findViewById<TextView>(R.id.tvGoldAmount).text = "+${args.getString("gold")}金币"
            findViewById<TextView>(R.id.btnGoldOk).apply {
                // A null btnText and an empty one both fall back to the default label.
                text = args.getString("btnText").orEmpty().ifEmpty { "开心收下" }
                setOnClickListener { dismiss() }
            }
        }

    override fun onResume() {
        super.onResume()
        // onPageStart and onPageEnd get the same page name, so each resume is paired with the
        // pause that follows it.
        PageStatistics.getInstance().onPageStart(null, requireArguments().getString("page").orEmpty())
    }

    override fun onPause() {
        super.onPause()
        PageStatistics.getInstance().onPageEnd(null, requireArguments().getString("page").orEmpty())
    }

    companion object {
        @JvmStatic
        fun create() = ShowGoldDialogFragment()
    }
}
