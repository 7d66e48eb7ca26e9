/*
 * Holds one charge record row's four text views, found once by id; a row layout without one of
 * them fails construction.
 */
package com.garrilix.sjcd.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.garrilix.sjcd.R

class ItemChargeBinding(root: View) : LayoutBinding(root) {
    @JvmField val tvTime: TextView = root.findViewById(R.id.tv_time)
    @JvmField val tvStatus: TextView = root.findViewById(R.id.tv_status)
    @JvmField val tvChargeTime: TextView = root.findViewById(R.id.tv_charge_time)
    @JvmField val tvElectricity: TextView = root.findViewById(R.id.tv_electricity)
}
