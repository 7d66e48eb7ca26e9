/*
 * Tracks phone charging sessions from battery updates and shows today's sessions as a list. Each
 * update from the battery observable refreshes the level and icon. A change from not charging to
 * charging starts a new record at the head of todayRecordList, and the next not-charging update
 * completes it with its end time and battery level. The list is published through an
 * activity-scoped ToolMainViewModel, whose observer fills the adapter and persists the list. On
 * start, stored finished records are restored into today's list, or moved into history when they
 * belong to another day.
 */
package com.garrilix.sjcd.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.common.app.eventViewModel
import com.garrilix.common.bean.ChargeRecord
import com.garrilix.common.utils.BatteryUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.garrilix.sjcd.R
import com.garrilix.sjcd.databinding.FragmentToolMainBinding
import com.garrilix.sjcd.ui.adapter.ChargeRecordAdapter
import com.garrilix.sjcd.viewmodel.ToolMainViewModel
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DateUtil.FORMAT_1
import unnamed.DateUtil.FORMAT_4
import unnamed.DateUtil.getStringByFormat
import unnamed.getListValue
import unnamed.getLongValue
import unnamed.putValue

class ToolMainFragment : BaseDbFragment<BaseViewModel, FragmentToolMainBinding>() {

    private val recordAdapter by lazy { ChargeRecordAdapter() }

    /**
     * The same list instance is assigned to chargeRecords again after every change, so records
     * edited in place reach the observer.
     */
    private val todayRecordList by lazy { mutableListOf<ChargeRecord>() }

    /**
     * Scoped to mActivity rather than the fragment, so other fragments of the same activity share
     * these LiveData values.
     */
    private val shareViewModel by lazy { ViewModelProvider(mActivity)[ToolMainViewModel::class.java] }

    /**
     * Lets only the first charging update after a non-charging one start a record.
     */
    private var isCharging = false

    private var chargeStartTime = 0L

    /**
     * The record now in progress, which is the same object held in todayRecordList, or null when
     * no charge is running.
     */
    private var currentChargeInfo: ChargeRecord? = null

    private fun saveFirstStartTime() {
        // A stored value of 0 is treated as unset, so the first timestamp is written once and
        // never replaced.
        if ("KEY_FIRST_START_TIME".getLongValue() == 0L) {
            "KEY_FIRST_START_TIME".putValue(System.currentTimeMillis())
        }
    }

    private fun startCharging() {
        chargeStartTime = System.currentTimeMillis()
        currentChargeInfo = ChargeRecord()
        currentChargeInfo?.let {
            // This date string is what initData later compares with today's date.
            it.time = getStringByFormat(chargeStartTime, FORMAT_1)
            it.status = "正在充电"
            it.chargeTime = getStringByFormat(chargeStartTime, FORMAT_4)
            it.electricity = "— —%"
            // Inserting at index 0 keeps the newest session first, and initData's same-day check
            // reads that first entry.
            todayRecordList.add(0, it)
            shareViewModel.chargeRecords.value = todayRecordList
        }

    }

    private fun finishCharging() {
        // This does nothing when no charge is running. For example, a charge from 10:00 to 11:30
        // ends with chargeTime holding both times joined by "-", each in FORMAT_4.
        currentChargeInfo?.let {
            it.status = "充电完成"
            it.chargeTime = getStringByFormat(
                chargeStartTime,
                FORMAT_4
            ) + "-" + getStringByFormat(System.currentTimeMillis(), FORMAT_4)
            it.electricity = "${BatteryUtils.getBatteryLevel(context)}%"
            shareViewModel.chargeRecords.value = todayRecordList
        }
        // Clearing this makes later not-charging updates leave the completed record unchanged.
        currentChargeInfo = null
    }

    override fun createObserver() {
        super.createObserver()
        eventViewModel.onBatteryObservable().observeInFragment(this) {
            shareViewModel.loading.value = it

            val lastPower = BatteryUtils.getBatteryLevel(context)
            mDatabind.tvElectricity.text = "$lastPower%"

            // The level picks the icon: 96 to 100 is full, 51 to 95 is half, and 50 or below is
            // the plain icon. For example, 95 gives the half icon.
            if (lastPower > 95) {
                mDatabind.ivBattery.setImageResource(R.mipmap.pic_dc_full)
            } else if (lastPower > 50) {
                mDatabind.ivBattery.setImageResource(R.mipmap.pic_dc_half)
            } else {
                mDatabind.ivBattery.setImageResource(R.mipmap.pic_dc)
            }

            if (it) {
                if (!isCharging) {
                    startCharging()
                    isCharging = true
                }
            } else {
                // Runs on every not-charging update; before a charge has started or after it has
                // finished currentChargeInfo is null and nothing changes.
                isCharging = false
                finishCharging()
            }
        }

        shareViewModel.chargeRecords.observe(viewLifecycleOwner) {
            // An empty list only shows the empty image and writes nothing, so storage keeps its
            // previous content.
            if (it.isNullOrEmpty()) {
                mDatabind.ivEmpty.visible()
            } else {
                mDatabind.ivEmpty.gone()
                recordAdapter.setList(it)
                "KEY_TODAY_CHARGE_RECORD".putValue(it)
            }
        }

        shareViewModel.joke.observe(viewLifecycleOwner) {
            mDatabind.tvStatus.text = it
        }

        mDatabind.btnCharge.setOnClickListener {
            eventViewModel.chargeClickEvent.value = true
        }
    }

    override fun initData() {
        super.initData()
        mDatabind.rvRecord.init(LinearLayoutManager(context), recordAdapter)

        // Only finished records are restored, so a record still marked as charging when the app
        // stopped is discarded.
        val tempList = mutableListOf<ChargeRecord>()
        "KEY_TODAY_CHARGE_RECORD".getListValue(ChargeRecord::class.java).forEach {
            if (it.status == "充电完成") {
                tempList.add(it)
            }
        }
        val recentList = "KEY_HISTORY_CHARGE_RECORD".getListValue(ChargeRecord::class.java)
            .filter { it.status == "充电完成" }
            .toMutableList()

        // A view made again for the same fragment keeps the records it holds, restored or new.
        if (tempList.isNotEmpty() && todayRecordList.isEmpty()) {
            //判断是否是同一天，如果是同一天添加到今天的列表,如果不是同一天保存到历史记录
            if (getStringByFormat(System.currentTimeMillis(), FORMAT_1) == tempList.first().time) {
                todayRecordList.addAll(tempList)
            } else {
                recentList.addAll(0, tempList)
                "KEY_HISTORY_CHARGE_RECORD".putValue(recentList)
                "KEY_TODAY_CHARGE_RECORD".putValue("")
            }
        }

        //保存今天的充电记录
        shareViewModel.chargeRecords.value = todayRecordList

        //保存近期的充电记录
        shareViewModel.recentChargeRecords.value = recentList
        shareViewModel.requestHomeTips()

        saveFirstStartTime()

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The view can be created again while the fragment, still registered, lives on.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mDatabind.viewModel = shareViewModel
        mDatabind.click = ClickHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the guarded register in initView and runs only when the fragment itself
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any posted ChargeRecord triggers this on the main thread, and its content is ignored. The
     * running record is completed before the activity closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChargeRecord) {
        finishCharging()
        mActivity.finish()
    }

    inner class ClickHandler {

    }
}
