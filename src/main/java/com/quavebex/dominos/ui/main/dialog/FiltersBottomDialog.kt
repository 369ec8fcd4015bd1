/*
 * Bottom sheet that lists filters as checkboxes and edits isSelected in place on the Data objects
 * it was given. Apply marks the edits as kept, emits one summary Data and dismisses. Any dismissal
 * without apply restores the selections taken in newInstance. dismissEvents fires on every
 * dismissal, and reset only emits, leaving the caller to change the filters and call refresh.
 */
package com.quavebex.dominos.ui.main.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Data
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class FiltersBottomDialog : BottomSheetDialogFragment() {

    /**
     * Held in fields rather than arguments.
     */
    private var filters: List<Data> = emptyList()
    private var title: String = ""
    /**
     * Matched by index with filters: the state each filter had when the dialog was created.
     */
    private var initial: List<Boolean?> = emptyList()
    private var applied = false

    /**
     * PublishSubject only delivers to current subscribers, so callers must subscribe before the
     * user can act.
     */
    private val confirmSubject = PublishSubject.create<Data>()
    private val resetSubject = PublishSubject.create<Unit>()
    private val dismissSubject = PublishSubject.create<Unit>()

    companion object {
        const val TAG = "FiltersBottomDialog"

        fun newInstance(filters: ArrayList<Data>, title: String): FiltersBottomDialog =
            FiltersBottomDialog().apply {
                // The list is kept by reference, so the caller's Data objects are the ones ticked
                // and restored.
                this.filters = filters
                this.title = title
                // Example: three filters, one ticked and two null, snapshot as [true, null, null],
                // which onDismiss writes back unless apply was pressed.
                this.initial = filters.map { it.isSelected }
            }
    }

    fun confirmEvents(): Observable<Data> = confirmSubject

    fun resetEvents(): Observable<Unit> = resetSubject

    fun dismissEvents(): Observable<Unit> = dismissSubject

    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        show(fragmentManager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.menu_filters_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.filtersTitle).text = title
        view.findViewById<View>(R.id.filtersApply).setOnClickListener {
            applied = true
            // The summary uses the dialog title as its name and is selected when any filter is
            // ticked: one of three ticked gives true.
            confirmSubject.onNext(Data(name = title, isSelected = filters.any { it.isSelected == true }))
            dismiss()
        }
        view.findViewById<View>(R.id.filtersReset).setOnClickListener {
            resetSubject.onNext(Unit)
        }
        refresh()
    }

    fun refresh() {
        // Returns quietly when there is no view yet; onViewCreated draws the list later.
        val list = view?.findViewById<LinearLayout>(R.id.filtersList) ?: return
        list.removeAllViews()
        filters.forEach { filter ->
            list.addView(CheckBox(list.context).apply {
                text = filter.name
                isChecked = filter.isSelected == true
                setOnCheckedChangeListener { _, checked -> filter.isSelected = checked }
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after apply's own dismiss() too, but then applied is true and the edits stay.
        if (!applied) filters.forEachIndexed { i, filter -> filter.isSelected = initial[i] }
        dismissSubject.onNext(Unit)
    }
}
