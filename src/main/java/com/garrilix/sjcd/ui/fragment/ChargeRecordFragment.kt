/*
 * Shows two lists of charge records from the activity-scoped ToolMainViewModel: chargeRecords in
 * the today list and recentChargeRecords in the main list. initView gives each RecyclerView its
 * own ChargeRecordAdapter. createObserver watches both LiveData fields for the view's lifecycle.
 * Each update rewrites the shared monthly total and toggles the matching empty-state image.
 */
package com.garrilix.sjcd.ui.fragment

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setupRecyclerView
import com.garrilix.sjcd.databinding.FragmentChargeRecordBinding
import com.garrilix.sjcd.ui.adapter.ChargeRecordAdapter
import com.garrilix.sjcd.viewmodel.ToolMainViewModel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

class ChargeRecordFragment : BaseDbFragment<BaseViewModel, FragmentChargeRecordBinding>() {
    /**
     * Obtained from the activity rather than the fragment, so it is the activity's shared
     * instance.
     */
    private val shareViewModel: ToolMainViewModel by lazy {
        ViewModelProvider(mActivity)[ToolMainViewModel::class.java]
    }
    private val todayRecordAdapter by lazy { ChargeRecordAdapter() }
    private val recordAdapter by lazy { ChargeRecordAdapter() }

    override fun createObserver() {
        super.createObserver()
        shareViewModel.run {
            chargeRecords.observe(viewLifecycleOwner) {
                mDatabind.run {
                    // The total counts both the recent and the monthly records
                    tvTotalCount.text = "本月累计充电次数${(shareViewModel.recentChargeRecords.value?.size ?: 0) + it.size}次"
                    if (it.isEmpty()) {
                        ivTodayEmpty.visible()
                    } else {
                        ivTodayEmpty.gone()
                        todayRecordAdapter.setList(it)
                    }


                }
            }
            recentChargeRecords.observe(viewLifecycleOwner) {
                mDatabind.run {
                    // Mirrors the other observer, so the total is right whichever list arrives
                    // last. For example, 5 new recent records plus 3 current today records gives
                    // 8. A still-null other list counts as 0.
                    tvTotalCount.text = "本月累计充电次数${(shareViewModel.chargeRecords.value?.size ?: 0) + it.size}次"
                    if (it.isEmpty()) {
                        ivEmpty.visible()
                    } else {
                        ivEmpty.gone()
                        recordAdapter.setList(it)
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The today list is fed by chargeRecords through todayRecordAdapter in createObserver.
        mDatabind.rvTodayRecord.setupRecyclerView(LinearLayoutManager(context), todayRecordAdapter)
        mDatabind.rvRecord.setupRecyclerView(LinearLayoutManager(context), recordAdapter)
    }

}
