/*
 * Holds the charge record screen's views, looked up once by id when the binding is built. Every
 * field is non-null, so a layout lacking any of these ids fails construction.
 */
package com.garrilix.sjcd.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.LayoutBinding
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.sjcd.R

class FragmentChargeRecordBinding(root: View) : LayoutBinding(root) {
    @JvmField val tvTotalCount: TextView = root.findViewById(R.id.tv_total_count)
    @JvmField val ivEmpty: View = root.findViewById(R.id.iv_empty)
    @JvmField val ivTodayEmpty: View = root.findViewById(R.id.iv_today_empty)
    @JvmField val rvRecord: RecyclerView = root.findViewById(R.id.rv_record)
    @JvmField val rvTodayRecord: RecyclerView = root.findViewById(R.id.rv_today_record)
}
