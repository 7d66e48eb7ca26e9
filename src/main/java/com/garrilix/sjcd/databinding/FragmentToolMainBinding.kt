/*
 * Binds the charge tool's main screen: the fields are its views, and the view model's loading
 * value picks the charge-state text.
 */
package com.garrilix.sjcd.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.LayoutBinding
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.sjcd.R
import com.garrilix.sjcd.ui.fragment.ToolMainFragment
import com.garrilix.sjcd.viewmodel.ToolMainViewModel

class FragmentToolMainBinding(root: View) : LayoutBinding(root, 1) {
    @JvmField val tvElectricity: TextView = root.findViewById(R.id.tv_electricity)
    @JvmField val ivBattery: ImageView = root.findViewById(R.id.iv_battery)
    @JvmField val tvChargeState: TextView = root.findViewById(R.id.tv_charge_state)
    @JvmField val tvStatus: TextView = root.findViewById(R.id.tv_status)
    @JvmField val btnCharge: View = root.findViewById(R.id.btn_charge)
    @JvmField val ivEmpty: View = root.findViewById(R.id.iv_empty)
    @JvmField val rvRecord: RecyclerView = root.findViewById(R.id.rv_record)

    /**
     * Setting a view model, or null, registers slot 0 with its loading data and then calls
     * changed.
     */
    var viewModel: ToolMainViewModel? = null
        set(value) { field = value; observe(0, value?.loading); changed() }
    var click: ToolMainFragment.ClickHandler? = null

    override fun bind() {
        // Any value other than true, including a null view model, gives 未在充电.
        tvChargeState.text = if (viewModel?.loading?.value == true) "正在充电" else "未在充电"
    }
}
