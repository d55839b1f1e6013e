// Stand-in for the SlimAdapter library, which no registry serves: only the members this app calls,
// written from its callers.
package net.idik.lib.slimadapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector

/**
 * A RecyclerView adapter whose rows are chosen by the exact class of each item: every
 * registration pairs an item class with a row layout and the injector that binds it.
 */
class SlimAdapter : RecyclerView.Adapter<SlimAdapter.SlimViewHolder>() {

    class SlimViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val injector = DefaultViewInjector(itemView)
    }

    private class Registration(val itemClass: Class<*>, val layoutRes: Int, val injector: SlimInjector<Any>)

    private val registrations = ArrayList<Registration>()
    private val data = ArrayList<Any>()
    private var diffEnabled = false

    /**
     * Rows whose item has exactly the class T use layoutRes and are bound by injector. T is read
     * at the call, since a lambda keeps no generic type at run time.
     */
    inline fun <reified T : Any> register(layoutRes: Int, injector: SlimInjector<T>): SlimAdapter {
        return registerClass(T::class.java, layoutRes, injector)
    }

    @PublishedApi
    @Suppress("UNCHECKED_CAST")
    internal fun registerClass(itemClass: Class<*>, layoutRes: Int, injector: SlimInjector<*>): SlimAdapter {
        // A later registration of the same class replaces the earlier one and keeps its view type.
        val registration = Registration(itemClass, layoutRes, injector as SlimInjector<Any>)
        val index = registrations.indexOfFirst { it.itemClass == itemClass }
        if (index < 0) {
            registrations.add(registration)
        } else {
            registrations[index] = registration
        }
        return this
    }

    /** From now on updateData dispatches only the differences, items being compared with equals. */
    fun enableDiff(): SlimAdapter {
        diffEnabled = true
        return this
    }

    fun attachTo(recyclerView: RecyclerView): SlimAdapter {
        recyclerView.adapter = this
        return this
    }

    /** The live list of items: changing it changes the adapter's rows (notify the change yourself). */
    fun getData(): List<Any> = data

    fun getItem(position: Int): Any = data[position]

    override fun getItemCount(): Int = data.size

    /** Replaces the items with a copy of list. */
    fun updateData(list: List<*>): SlimAdapter {
        val newData = ArrayList<Any>(list.size)
        for (item in list) {
            newData.add(requireNotNull(item) { "SlimAdapter takes no null items" })
        }
        if (diffEnabled) {
            val oldData = ArrayList(data)
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldData.size

                override fun getNewListSize(): Int = newData.size

                override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                    oldData[oldPosition] == newData[newPosition]

                override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                    oldData[oldPosition] == newData[newPosition]
            })
            data.clear()
            data.addAll(newData)
            result.dispatchUpdatesTo(this)
        } else {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }
        return this
    }

    override fun getItemViewType(position: Int): Int {
        val itemClass = data[position].javaClass
        val index = registrations.indexOfFirst { it.itemClass == itemClass }
        if (index < 0) {
            throw IllegalStateException("No layout registered for ${itemClass.name}")
        }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlimViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(registrations[viewType].layoutRes, parent, false)
        return SlimViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SlimViewHolder, position: Int) {
        registrations[holder.itemViewType].injector.onInject(data[position], holder.injector)
    }

    companion object {
        @JvmStatic
        fun create(): SlimAdapter = SlimAdapter()
    }
}
