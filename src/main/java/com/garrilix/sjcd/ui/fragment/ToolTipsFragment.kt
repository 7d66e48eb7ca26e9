/*
 * Shows tips loaded by ToolTipsViewModel in a list where each row can be copied or have its like
 * toggled. Like changes go through the view model, and likeResult comes back with the tip id and
 * new value. That result is applied to the row that matches the id, which is then redrawn.
 */
package com.garrilix.sjcd.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.common.utils.ToastHelper
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.garrilix.sjcd.R
import com.garrilix.sjcd.databinding.FragmentTipsBinding
import com.garrilix.sjcd.ui.adapter.TipsAdapter
import com.garrilix.sjcd.viewmodel.ToolTipsViewModel

class ToolTipsFragment : BaseDbFragment<ToolTipsViewModel, FragmentTipsBinding>() {
    private val tipsAdapter by lazy { TipsAdapter() }
    /**
     * Holds the last clicked position and is replaced by the id lookup when a like result arrives,
     * where it can become -1.
     */
    private var selectedIndex = 0

    /**
     * The clip replaces the current primary clip as plain text, and a toast confirms the copy.
     */
    private fun copyToClipboard(content: String) {
        val clipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clipData = ClipData.newPlainText("Label", content)

        clipboardManager.setPrimaryClip(clipData)
        ToastHelper.showToast("复制成功")
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.tips.observe(viewLifecycleOwner) {
            // Each emission replaces the whole adapter list.
            tipsAdapter.setList(it.list)
        }

        // likeResult carries the tip's id with its new value; the row is found by that id, as
        // later clicks may come before the result.
        tipsAdapter.setOnItemChildClickListener { _, view, position ->
            selectedIndex = position
            // Any child click other than the copy view toggles the like.
            if (view.id == R.id.tv_copy) {
                //复制
                val item = tipsAdapter.data[position]
                copyToClipboard(item.text)
            } else {
                val item = tipsAdapter.data[position]
                // A value of 0 becomes 1, and any other value becomes 0.
                mViewModel.like(item.id, if (item.isLike == 0) 1 else 0)
            }
        }

        mDatabind.btnRefresh.setOnClickListener {
            mViewModel.requestTips()
        }

        mViewModel.likeResult.observe(viewLifecycleOwner) { (tipId, isLike) ->
            selectedIndex = tipsAdapter.data.indexOfFirst { it.id == tipId }
            // A list loaded again in the meantime may no longer hold the tip.
            if (selectedIndex < 0) return@observe
            val item = tipsAdapter.data[selectedIndex]
            item.isLike = isLike
            // Only the changed row is redrawn.
            tipsAdapter.notifyItemChanged(selectedIndex)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.requestTips()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.rvTips.init(LinearLayoutManager(context), tipsAdapter)
    }
}
