/*
 * Sets up an MVVM fragment in a fixed order. onAttach keeps the host activity, and onCreateView
 * inflates the binding found from the second type argument. onViewCreated then ties the binding to
 * the view lifecycle, creates the view model and calls the subclass hooks. mActivity must be set
 * before onCreateView, because the layout lookup uses its package name.
 */
package com.garrilix.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.getVmClazz
import unnamed.SpHelper
import java.lang.reflect.ParameterizedType

/**
 * Fragment whose view model and binding come from its type arguments: the binding's layout is the
 * one its class is named after. Runs initView, createObserver and initData once the view exists.
 */
abstract class BaseDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {
    /**
     * Set in onViewCreated; reading it earlier throws.
     */
    lateinit var mViewModel: VM
    /**
     * Set in onCreateView.
     */
    lateinit var mDatabind: DB
    lateinit var mActivity: AppCompatActivity

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    open fun initData() {}

    /** Paid membership, as stored on the device. */
    fun isVip(): Boolean = SpHelper.getBoolean("KEY_IS_VIP")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws when the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only works when this class's direct superclass is BaseDbFragment with concrete type
        // arguments; index 1 is DB.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // Example: FragmentToolMainBinding loses its suffix to become FragmentToolMain, then gets
        // an underscore before every capital but the first and is lowercased: fragment_tool_main.
        val layout = bindingClass.simpleName.removeSuffix("Binding")
            .replace(Regex("(?<=.)([A-Z])"), "_$1").lowercase()
        // getIdentifier returns 0 when the package has no layout of that name.
        mDatabind = DataBindingUtil.inflate(
            inflater, resources.getIdentifier(layout, "layout", mActivity.packageName), container, false
        )
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDatabind.lifecycleOwner = viewLifecycleOwner
        // Created after the binding exists, so every hook below can use both.
        mViewModel = ViewModelProvider(this)[getVmClazz(this)]
        // Views are set up before observers are added and before data loading starts, so incoming
        // data finds its views ready.
        initView(savedInstanceState)
        createObserver()
        initData()
    }
}
