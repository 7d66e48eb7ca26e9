/*
 * Maps a layout's root view to a binding class picked by reflection from the view's tag, and maps
 * a tag back to a layout resource id by name. LayoutBinding is the base those bindings extend. Its
 * variable setters call changed(), which marks the binding dirty and asks ViewDataBinding to
 * rebind. That rebind runs executeBindings, which clears the flag and calls the subclass's bind().
 */
package androidx.databinding

import android.view.View
import com.garrilix.common.app.AppConstants

/**
 * Without the data-binding compiler, this mapper finds a layout's hand-written binding by the tag
 * `layout/<name>_0` on its root: `<Name>Binding` in the `databinding` package of one of the app's
 * packages, built with its `(View)` constructor.
 */
class DataBinderMapperImpl : DataBinderMapper() {

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
        // The tag must read layout/<name>, with an optional _0 suffix; a missing or non-String tag
        // yields null, and layoutId plays no part.
        val name = layoutName(view.tag as? String) ?: return null
        // Each underscore-separated word is capitalised, so the tag layout/dialog_game_task_0
        // gives the name dialog_game_task and the class DialogGameTaskBinding.
        val className = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding"
        // Packages are tried in list order and the first class found wins, so a class name present
        // in two packages resolves to the earlier package.
        for (pkg in PACKAGES) {
            val type = try {
                Class.forName("$pkg.databinding.$className")
            } catch (e: ClassNotFoundException) {
                continue
            }
            // Needs a public (View) constructor; without one this throws NoSuchMethodException
            // instead of moving on, since only ClassNotFoundException is caught.
            return type.getConstructor(View::class.java).newInstance(view) as ViewDataBinding
        }
        return null
    }

    /**
     * Layouts with several roots never get a binding.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int {
        val name = layoutName(tag) ?: return 0
        // getIdentifier returns 0 when no layout has that name; AppConstants.context must be set
        // first, or the lateinit read throws.
        return AppConstants.context.resources.getIdentifier(name, "layout", AppConstants.context.packageName)
    }

    override fun convertBrIdToString(localId: Int): String? = null

    private fun layoutName(tag: String?): String? =
        if (tag != null && tag.startsWith("layout/")) tag.removePrefix("layout/").removeSuffix("_0") else null

    companion object {
        private val PACKAGES = listOf(
            "com.garrilix.walk", "com.garrilix.sjcd", "com.garrilix.answer",
            "com.common.withdraw", "com.ralrolio.common_business"
        )
    }
}

/** The component interface the data-binding compiler would generate; the app has no adapters. */
interface DataBindingComponent

/**
 * Base of the hand-written bindings: [bind] applies the layout's variables to its views whenever one
 * of them or an observed LiveData (registered with [observe]) changes.
 */
abstract class LayoutBinding(root: View, observedCount: Int = 0) : ViewDataBinding(null, root, observedCount) {
    /**
     * Starts true, so a new binding reports pending bindings until its first executeBindings.
     */
    private var dirty = true

    init {
        // Attaches this binding to its root view, as generated bindings do.
        setRootTag(root)
    }

    protected open fun bind() {}

    /**
     * index must be below the observedCount given to the constructor, which sets how many observer
     * slots ViewDataBinding keeps; the default 0 allows none.
     */
    protected fun observe(index: Int, data: androidx.lifecycle.LiveData<*>?) {
        updateLiveDataRegistration(index, data)
    }

    /** Called by variable setters. */
    protected fun changed() = invalidateAll()

    override fun executeBindings() {
        // Cleared before bind(), so a change raised during binding marks the binding dirty again.
        dirty = false
        bind()
    }

    override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        dirty = true
        // Returning true tells ViewDataBinding that the change needs a rebind.
        return true
    }

    /**
     * Variables are set only through typed properties; a generic setVariable call is never
     * accepted.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = dirty
}
