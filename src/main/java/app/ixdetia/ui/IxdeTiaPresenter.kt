/*
 * Drives a screen that schedules a class for a batch: it loads the batch's faculties and subjects,
 * keeps the chosen faculty, subject and time range, and posts add or update requests built from
 * them. Each call runs on the io scheduler, returns on the ui scheduler and is tracked in
 * compositeDisposable. Every callback returns at once when isViewAttached is false. Failures store
 * the call's arguments in a Bundle under a tag given to handleApiError, and retry reads the same
 * keys back, so tags and keys must match in both places.
 */
package app.ixdetia.ui

import android.os.Bundle
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import app.data.DataManager
import app.ui.common.utils.StringUtils
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class IxdeTiaPresenter<V : IxdeTiaMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IxdeTiaMvpPresenter<V> {
    override var faculties: ArrayList<NameId> = arrayListOf()
    override var subjects: ArrayList<NameId> = arrayListOf()
    /**
     * Read by both request builders; a null selection is sent as a JSON null id.
     */
    override var selectedFaculty: NameId? = null
    override var selectedSubject: NameId? = null
    /**
     * Sent only by buildUpdateClassRequest; adding a class takes its times from the DayV2 list
     * instead.
     */
    override var startTime: String = ""
    override var endTime: String = ""
    /**
     * The response body is not read; success hides the loader, reports success and closes the
     * screen.
     */
    private fun onAddClassSuccess(response : BaseResponseModel) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        mvpView.showAddClassSuccess()
        mvpView.closeScreen()
    }

    /**
     * Saves the days and batch id under the keys retry reads for the ADD_CLASS_API tag. A failure
     * that is not a RetrofitException reaches handleApiError as null.
     */
    private fun onAddClassError(days: ArrayList<DayV2>, batchId: Int, error : Throwable?) {
        if (!isViewAttached()) return
        val bundle = Bundle().apply {
            putSerializable("PARAM_TIMINGS", days)
            putInt("PARAM_BATCH", batchId)
        }
        handleApiError(error as? RetrofitException, bundle, "ADD_CLASS_API")
        mvpView.hideLoading()
    }

    /**
     * Copies the loaded list into a new ArrayList. When exactly one faculty comes back and none is
     * chosen, that faculty is selected; with two or more the choice stays null.
     */
    private fun onFacultiesLoaded(response : NameIdModel) {
        if (!isViewAttached()) return
        faculties = arrayListOf<NameId>().apply {
            addAll(response.data.list)
        }
        if (selectedFaculty == null && faculties.size == 1) {
            selectedFaculty = faculties[0]
        }
        mvpView.showFacultiesLoaded()
    }

    /**
     * The batch id is kept as a string here because loadFaculties takes it as one; the list is
     * reset to empty.
     */
    private fun onFacultiesError(batchId: String?, error: Throwable?) {
        if (!isViewAttached()) return
        val bundle = Bundle().apply { putString("PARAM_BATCH", batchId) }
        handleApiError(error as? RetrofitException, bundle, "GET_BATCH_FACULTIES_API")
        faculties = arrayListOf()
        mvpView.showSubjectsLoading()
    }

    private fun onSubjectsLoaded(nameIdModel : NameIdModel) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        // Takes the response's list instance itself rather than a copy, unlike the faculty
        // handler.
        subjects = nameIdModel.data.list
        if (subjects.size == 1 && selectedSubject == null) {
            selectedSubject = subjects[0]
        }
        mvpView.showSubjectsLoaded()
    }

    private fun onSubjectsError(batchId: Int, error : Throwable?) {
        if (!isViewAttached()) return
        val bundle = Bundle().apply { putInt("PARAM_BATCH", batchId) }
        handleApiError(error as? RetrofitException, bundle, "Get_Subjects_API")
        subjects = arrayListOf()
        mvpView.showSubjectsLoading()
        mvpView.hideLoading()
    }

    private fun onUpdateClassSuccess(response : BaseResponseModel) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        mvpView.showUpdateClassSuccess()
        mvpView.closeScreen()
    }

    private fun onUpdateClassError(classId: Int, batchId: Int, error: Throwable?) {
        if (!isViewAttached()) return
        val bundle = Bundle().apply {
            putInt("PARAM_CLASS", classId)
            putInt("PARAM_BATCH", batchId)
        }
        handleApiError(error as? RetrofitException, bundle, "UPDATE_CLASS_API")
        mvpView.hideLoading()
    }

    /**
     * No request is sent and no loader is shown when the batch id fails
     * StringUtils.isInvalidValue.
     */
    override fun loadSubjects(batchId: Int) {
        if (StringUtils.isInvalidValue(batchId)) {
            return
        }
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getSubjects(dataManager.accessToken, 0, batchId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                onSubjectsLoaded(response)
            },
                { error ->
                    onSubjectsError(batchId, error)
                }
            )
        )
    }

    override fun loadFaculties(batchId: String?, pageNum: Int, batchOwnerName: String) {
        // A null batch id ends the call here without a request; retry passes null when its bundle
        // lacks the key. No loader is shown for this call.
        if (batchId == null) {
            return
        }
        compositeDisposable.add(dataManager.getFaculties(dataManager.accessToken, batchId, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                onFacultiesLoaded(response)
            },
                { error ->
                    onFacultiesError(batchId, error)
                }
            )
        )
    }

    /**
     * Example: batch 7 with one day numbered 1 holding a single timing gives
     * {"batchId":7,"subjectId":…,"facultyId":…,"timings":[{"classTimings":[{"start":…,"end":…}],"day":1}]}.
     * A day with no timings still appears, with an empty classTimings array.
     */
    fun buildAddClassRequest(batchId: Int, days: ArrayList<DayV2>): JsonObject {
        return JsonObject().apply {
            addProperty("batchId", batchId)
            addProperty("subjectId", selectedSubject?.id)
            addProperty("facultyId", selectedFaculty?.id)
            val jTimings = JsonArray().apply {
                for (day in days) {
                    add(JsonObject().apply {
                        val jClassTimings = JsonArray()
                        for (timing in day.timingList) {
                            jClassTimings.add(JsonObject().apply {
                                addProperty("start", timing.dayStartTime)
                                addProperty("end", timing.dayEndTime)
                            })
                        }
                        addProperty("day", day.dayNumber)
                        add("classTimings", jClassTimings)
                    })
                }
            }
            add("timings", jTimings)
        }
    }

    /**
     * Flat body: the class's schedule is just the startTime and endTime fields, not per-day
     * timings.
     */
    fun buildUpdateClassRequest(classId: Int, batchId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("classId", classId)
            addProperty("batchId", batchId)
            addProperty("subjectId", selectedSubject?.id)
            addProperty("facultyId", selectedFaculty?.id)
            addProperty("startTime", startTime)
            addProperty("endTime", endTime)
        }
    }

    override fun addClass(days: ArrayList<DayV2>, batchId: Int) {
        if (StringUtils.isInvalidValue(batchId)) {
            return
        }
        mvpView.showLoading()
        compositeDisposable.add(dataManager.addClass(dataManager.accessToken, buildAddClassRequest(batchId, days))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                onAddClassSuccess(response)
            },
                { error ->
                    onAddClassError(days, batchId, error)
                }
            )
        )
    }

    override fun updateClass(classId: Int, batchId: Int) {
        // Both ids must pass the validity check or nothing is sent.
        if (StringUtils.isInvalidValue(classId) || StringUtils.isInvalidValue(batchId)) {
            return
        }
        mvpView.showLoading()
        compositeDisposable.add(dataManager.updateClass(dataManager.accessToken, buildUpdateClassRequest(classId, batchId))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                onUpdateClassSuccess(response)
            },
                { error ->
                    onUpdateClassError(classId, batchId, error)
                }
            )
        )
    }

    override fun retry(bundle: Bundle?, tag: String?) {
        // When the bundle itself is null, each int falls back to the invalid value, so the guarded
        // call returns without a request. With a bundle present, a missing int key reads as 0
        // under Bundle.getInt. Tags are matched case-sensitively, so Get_Subjects_API must match
        // its error handler exactly.
        when (tag) {
            "GET_BATCH_FACULTIES_API" -> loadFaculties(bundle?.getString("PARAM_BATCH"), -1, "")
            "Get_Subjects_API" -> loadSubjects(bundle?.getInt("PARAM_BATCH") ?: AppConstants.InvalidValueHolder.INVALID.value)
            "ADD_CLASS_API" -> addClass(bundle?.getSerializable("PARAM_TIMINGS") as? ArrayList<DayV2> ?: arrayListOf(), bundle?.getInt("PARAM_BATCH") ?: AppConstants.InvalidValueHolder.INVALID.value)
            "UPDATE_CLASS_API" -> updateClass(bundle?.getInt("PARAM_CLASS") ?: AppConstants.InvalidValueHolder.INVALID.value, bundle?.getInt("PARAM_BATCH") ?: AppConstants.InvalidValueHolder.INVALID.value)
        }
    }
}
