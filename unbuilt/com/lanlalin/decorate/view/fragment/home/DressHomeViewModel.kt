/*
 * Builds and refreshes the dress-up home screen. It loads the wearer's current decorations and an
 * ordered list of column descriptors through DressHomeLoader, then appends a title row and a list
 * view for each column into binding.columnContainer. updateDecorations fills resourceIds, which
 * maps each typeId to a resource id, and refreshResourceIds later uses that map to put every worn
 * slot back to its initial resource before a reload. Messenger events for a decoration-type change
 * or a cleared shop cart trigger reloadPage, and onDestroy removes those registrations. context,
 * binding and resourceIds are lateinit, so they must be assigned before any loading or column
 * method runs.
 */
package com.lanlalin.decorate.view.fragment.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.entity.BannerInfos
import com.lanlalin.center.entity.BannerPosition
import com.lanlalin.center.entity.BigDecorationInfos
import com.lanlalin.center.entity.BigDecorationPosition
import com.lanlalin.center.entity.DressColumn
import com.lanlalin.center.entity.FlywheelInfos
import com.lanlalin.center.entity.FlywheelPosition
import com.lanlalin.center.entity.NewDecorationInfos
import com.lanlalin.center.entity.NewDecorationPosition
import com.lanlalin.center.entity.NewSuitInfos
import com.lanlalin.center.entity.NewSuitPosition
import com.lanlalin.center.entity.UsingDecorations
import com.lanlalin.center.router.manager.DressManager
import com.lanlalin.center.utils.TemplateUtils
import com.lanlalin.common.R
import com.lanlalin.common.base.app.mvvm.BaseModel
import com.lanlalin.common.base.app.mvvm.BaseViewModel
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.decorate.R.color
import com.lanlalin.decorate.R.layout
import com.lanlalin.decorate.R.mipmap
import com.lanlalin.decorate.databinding.DressHomeBinding
import com.lanlalin.decorate.manager.DressApplyHelper
import com.lanlalin.decorate.manager.DressDataManager
import com.lanlalin.decorate.manager.SpecialDressManager
import com.lanlalin.decorate.utils.ResourceIdUtils
import com.lanlalin.decorate.view.fragment.home.adapter.BannerListAdapter
import com.lanlalin.decorate.view.fragment.home.adapter.BigDecorationAdapter
import com.lanlalin.decorate.view.fragment.home.adapter.FlywheelAdapter
import com.lanlalin.decorate.view.fragment.home.adapter.NewDecorationAdapter
import com.lanlalin.decorate.view.fragment.home.adapter.NewSuitAdapter
import com.lanlalin.decorate.view.fragment.home.banner.BannerAutoScroller
import com.lanlalin.decorate.view.fragment.home.reivew.ReviewFragment
import com.lanlalin.repository.DressRepository

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class DressHomeViewModel<M : BaseModel?> protected constructor() : BaseViewModel<M>(null) {
    lateinit var context: Context
        private set
    private lateinit var binding: DressHomeBinding
    private val horizontalMargin = 0
    private val unitSize = 0
    private var loading = false
    private var skipNextResume = false
    /**
     * Maps a decoration typeId to the resource id handed to DressApplyHelper.applyResources.
     * updateDecorations rebuilds it, and refreshResourceIds rewrites it to initial values and then
     * empties it.
     */
    lateinit var resourceIds: MutableMap<Long, String>
        private set
    var inShop: Boolean = false
        private set
    /**
     * True when at least one decoration from the latest updateDecorations call is a special type.
     * It decides whether the special dress is applied or reverted along with the plain resources.
     */
    var hasSpecialType = false
        private set

    lateinit var loadingVisible: ObservableField<Boolean>
        private set

    lateinit var loadedFlag: ObservableField<Boolean>
        private set

    lateinit var rotating: ObservableField<Boolean>
        private set

    lateinit var editable: ObservableField<Boolean>
        private set

    lateinit var addCommand: ReplyCommand<*>
        private set

    lateinit var removeCommand: ReplyCommand<*>
        private set

    lateinit var selectCommand: ReplyCommand<*>
        private set

    lateinit var deleteCommand: ReplyCommand<*>
        private set

    lateinit var applyCommand: ReplyCommand<*>
        private set

    /**
     * Starts the spinner before the request. Both callbacks stop it, so a failed load never leaves
     * it running.
     */
    private fun loadDressData() {
        startLoadingAnimation()
        DressHomeLoader.load(context, object : DressHomeLoader.Callback {
            override fun onSuccess(
                dressRes: List<UsingDecorations>,
                sortList: List<DressColumn>
            ) {
                // loadedFlag ends false after a success and true after an error, so bindings can
                // tell the two outcomes apart.
                loadedFlag.set(false)
                stopLoadingAnimation()
                //添加组件
                updateDecorations(dressRes)
                // Columns are appended in the order sortList gives them. Any DressColumn subtype
                // not matched here adds nothing.
                for (dressColumn in sortList) {
                    if (dressColumn is BannerPosition) {
                        addBannerColumn(dressColumn.bannerInfos)
                    } else if (dressColumn is FlywheelPosition) {
                        addFlywheelColumn(dressColumn.flywheelInfos)
                    } else if (dressColumn is NewDecorationPosition) {
                        addNewDecorationColumn(
                            dressColumn.newDecorationInfos, dressColumn.moduleTitle
                        )
                    } else if (dressColumn is NewSuitPosition) {
                        addSuitColumn(
                            dressColumn.newSuitInfos, dressColumn.displayLimit, dressColumn.moduleTitle
                        )
                    } else if (dressColumn is BigDecorationPosition) {
                        addBigColumn(
                            dressColumn.bigDecorationInfos, dressColumn.displayLimit,
                            dressColumn.moduleTitle
                        )
                    }
                }
                setLoading(true)
                // Re-applies what is worn only in the shop state, with the special dress first and
                // the plain resources after it.
                if (inShop) {
                    if (hasSpecialType) {
                        DressApplyHelper.applySpecial(SpecialDressManager.getInstance().currentDress())
                    }
                    DressApplyHelper.applyResources(resourceIds)
                }
                Messenger.getDefault().sendNoMsg("token.clothe.currency.again.reproduce")
            }

            override fun onError() {
                // Sets the flag only when it currently holds false. A null value stays null.
                if (loadedFlag.get() == false) {
                    loadedFlag.set(true)
                }
                stopLoadingAnimation()
            }
        })
    }

    private fun reloadPage() {
        // Old columns must be removed first, because every add*Column call appends to the
        // container.
        binding.columnContainer.removeAllViews()
        // Must run before loadDressData. It needs the old keys of resourceIds to revert those
        // slots, and updateDecorations clears the map when the new data arrives.
        refreshResourceIds()
        loadDressData()
        DressRepository.getInstance(context).setNeedRefresh(true)
    }

    /**
     * Puts back the initial resource for every typeId worn now, applies that reset, and then
     * empties the map. For example, {3: "x"} becomes {3: the initial resource of type 3}, is
     * applied, and ends up {}.
     */
    private fun refreshResourceIds() {
        // revert every used type to its initial resource
        for (typeId in resourceIds.keys) {
            val resourceId = ResourceIdUtils.getInitResourceIdByTypeId(typeId)
            // Replacing the value of an existing key while iterating over keys does not add or
            // remove entries.
            resourceIds[typeId] = resourceId
        }
        if (hasSpecialType) {
            DressApplyHelper.applySpecial(SpecialDressManager.getInstance().initialDress)
        }
        DressApplyHelper.applyResources(resourceIds)
        resourceIds.clear()
    }

    private fun startLoadingAnimation() {
        // As with loadedFlag, a null value here is left null.
        if (rotating.get() == false) {
            rotating.set(true)
        }
        val animation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.rotate_and_scale_reverse)
        binding.loadingIcon.startAnimation(animation)
    }

    private fun stopLoadingAnimation() {
        binding.loadingIcon.clearAnimation()
        if (rotating.get() == true) {
            rotating.set(false)
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    interface OnReviewClickListener {
        fun onClick()
    }

    /**
     * Adds one full-width header row with a bold 13sp title at the start. When showReview is true
     * it also adds an arrow at the end that opens the full list.
     */
    private fun addColumnTitle(title: String?, showReview: Boolean, listener: OnReviewClickListener?) {
        val llParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, unitSize * 6
        )
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = llParams

        val fParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fParams.setMargins(horizontalMargin, 0, 0, 0)
        fParams.gravity = Gravity.START
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTextColor(ContextCompat.getColor(textView.context, color.textColorPrimary))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        textView.text = title
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.layoutParams = fParams
        frameLayout.addView(textView)
        if (showReview) {
            val ivParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                horizontalMargin * 2, ViewGroup.LayoutParams.MATCH_PARENT
            )
            ivParams.gravity = Gravity.END
            val imageView = ImageView(context)
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    imageView.context, mipmap.base_ic_home_arrow
                )
            )
            imageView.layoutParams = ivParams
            imageView.setPadding(0, 0, horizontalMargin, 0)
            // Runs the caller's listener if there is one, then always reports "dress_more_click",
            // even when listener is null.
            imageView.setOnClickListener {
                listener?.onClick()
                ReportDataAdapter.onEvent(
                    imageView.context, "dress_more_click"
                )
            }
            frameLayout.addView(imageView)
        }
        binding.columnContainer.addView(frameLayout)
    }

    @SuppressLint("InflateParams")
    fun addBannerColumn(bannerInfos: List<BannerInfos>) {
        val llParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, unitSize * 19
        )
        llParams.setMargins(0, unitSize, 0, unitSize)
        val viewPager = ViewPager(context)
        viewPager.layoutParams = llParams
        viewPager.pageMargin = unitSize
        // Side padding, together with clipChildren and clipToPadding set to false, lets the
        // neighbouring pages show at the edges of the current one.
        viewPager.setPadding(horizontalMargin, 0, horizontalMargin, 0)
        // Keeps up to three pages on each side of the current one alive, so swiping does not
        // rebuild them.
        viewPager.offscreenPageLimit = 3
        viewPager.clipChildren = false
        viewPager.clipToPadding = false
        val bannerViews: MutableList<View?> = ArrayList()
        for (i in bannerInfos.indices) {
            val v: View =
                LayoutInflater.from(viewPager.context).inflate(layout.base_item_view_banner, null)
            bannerViews.add(v)
        }
        viewPager.adapter = BannerListAdapter(bannerViews, bannerInfos)
        binding.columnContainer.addView(viewPager)
        // BannerAutoScroller is a single shared object. attach must run before start so it knows
        // the pager and the page count.
        BannerAutoScroller.attach(viewPager, bannerInfos.size)
        BannerAutoScroller.start()
    }

    /**
     * Registers three listeners that are all keyed to this instance, so the single unregister in
     * onDestroy removes all of them.
     */
    override fun initMessenger() {
        /*decorate
        token.refresh.decoration.type 装扮修改
        token.refresh.dress.home.using.data 进入商城
        * */
        Messenger.getDefault()
            .registerByObject(
                this, "token.refresh.decoration.type"
            ) {
                // Waits 500 ms, then switches to the main thread before it touches views.
                // DressManager's sex is updated and cached data is reset before the page reloads.
                Observable.just(true).delay(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        DressManager.changeSex(AccountCenter.newInstance().sex.get()!!)
                        DressDataManager.reset()
                        DressRepository.getInstance(context).setNeedRefresh(true)
                        reloadPage()
                    }, { it.printStackTrace() })
            }
        // Entering the shop sets inShop and a flag in DressManager and does not reload.
        Messenger.getDefault().registerByObject(
            this, "token.refresh.dress.home.using.data"
        ) {
            inShop = true
            markEnterShop()
        }
        //购物车有变动
        Messenger.getDefault()
            .registerByObject(
                this, "token.clear.dress.shop.car"
            ) { reloadPage() }
    }

    /**
     * When displayLimit is smaller than the list size, the header arrow is shown
     * and the grid holds only the first displayLimit items. For example, with 7 items and a limit of 4,
     * the arrow appears and 4 items show.
     */
    fun addBigColumn(
        bigInfos: MutableList<BigDecorationInfos>, displayLimit: Int, title: String?
    ) {
        addColumnTitle(title, displayLimit < bigInfos.size, object : OnReviewClickListener {
            override fun onClick() {
                val bundle = Bundle()
                bundle.putInt("key.type", 1)
                // The review screen receives the full list with type 1, while the home grid shows
                // only the truncated part.
                bundle.putSerializable("key.data", bigInfos as ArrayList<BigDecorationInfos>)
                TemplateUtils.startTemplate(
                    context, ReviewFragment::class.java, title, bundle
                )
            }
        })
        val llParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParams.setMargins(unitSize * 2, 0, unitSize * 2, 0)
        // Two-column grid, the same layout the suit column uses.
        val layoutManager = GridLayoutManager(context, 2)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.layoutParams = llParams
        // subList is a view that stays backed by bigInfos rather than a separate copy.
        val list = if (displayLimit < bigInfos.size) bigInfos.subList(0, displayLimit) else bigInfos
        recyclerView.adapter = BigDecorationAdapter(recyclerView.context, list)
        recyclerView.clearFocus()
        binding.columnContainer.addView(recyclerView)
    }

    /**
     * A horizontally scrolling row of fixed height with no title row, showing every item in
     * flywheelInfos.
     */
    fun addFlywheelColumn(flywheelInfos: List<FlywheelInfos>) {
        val height = unitSize * 20
        val llParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )

        val recyclerView = RecyclerView(context)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutParams = llParams
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = FlywheelAdapter(recyclerView.context, flywheelInfos)
        binding.columnContainer.addView(recyclerView)
    }

    fun addNewDecorationColumn(
        newDecorationInfos: MutableList<NewDecorationInfos>, title: String?
    ) {
        // The title row never shows the arrow here, because every item is shown in the grid below.
        addColumnTitle(title, false, null)
        val llParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Five-column grid with no limit on how many items it displays.
        val layoutManager = GridLayoutManager(context, 5)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.layoutParams = llParams
        recyclerView.setPadding(0, 0, 0, horizontalMargin)
        recyclerView.adapter = NewDecorationAdapter(
            recyclerView.context, newDecorationInfos
        )
        recyclerView.clearFocus()
        binding.columnContainer.addView(recyclerView)
    }

    /**
     * Works the same way as addBigColumn, with displayLimit and type 2 passed to
     * the review screen.
     */
    fun addSuitColumn(
        newSuitInfos: MutableList<NewSuitInfos>, displayLimit: Int, title: String?
    ) {
        addColumnTitle(title, displayLimit < newSuitInfos.size, object : OnReviewClickListener {
            override fun onClick() {
                val bundle = Bundle()
                bundle.putInt("key.type", 2)
                bundle.putSerializable("key.data", newSuitInfos as ArrayList<NewSuitInfos>)
                TemplateUtils.startTemplate(
                    context, ReviewFragment::class.java, title, bundle
                )
            }
        })
        val llParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParams.setMargins(unitSize * 2, 0, unitSize * 2, 0)
        val layoutManager = GridLayoutManager(context, 2)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.layoutParams = llParams
        val list =
            if (displayLimit < newSuitInfos.size) newSuitInfos.subList(0, displayLimit) else newSuitInfos
        recyclerView.adapter = NewSuitAdapter(recyclerView.context, list)
        recyclerView.clearFocus()
        binding.columnContainer.addView(recyclerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        Messenger.getDefault().unregister(this)
    }

    /**
     * Reports "dress_home_show" on every resume, except once after skipNextResume has been set.
     */
    override fun onResume() {
        super.onResume()
        if (skipNextResume) {
            skipNextResume = false
        } else {
            ReportDataAdapter.onEvent(
                context, "dress_home_show"
            )
        }
    }

    /**
     * Rebuilds resourceIds from the worn decorations in list order. Slots a decoration occupies
     * get their zero resource, and its own typeId gets its resourceId. A later entry overwrites an
     * earlier one. For example, if A (type 5, occupying 7) is followed by B (type 7), the result
     * is {7: B's resource, 5: A's resource}.
     */
    fun updateDecorations(decorations: List<UsingDecorations>) {
        resourceIds.clear()
        // A local flag is used so the field reflects only this list and never stays true from a
        // previous call.
        var hasSpecialType = false
        for (decoration in decorations) {
            if (decoration.occupyPosition != null && decoration.occupyPosition.size > 0) {
                for (pos in decoration.occupyPosition) {
                    // Throws if occupyPosition holds a null entry.
                    val resId = ResourceIdUtils.getZeroResourceIdByTypeId(pos!!)
                    resourceIds[pos] = resId
                }
            }
            resourceIds[decoration.typeId.toLong()] = decoration.resourceId
            if (DressApplyHelper.isSpecialType(decoration.typeId)) {
                hasSpecialType = true
            }
        }
        this.hasSpecialType = hasSpecialType
    }

    companion object {
        /**
         * Kept in the companion so the Messenger lambda can call it without this instance.
         */
        private fun markEnterShop() {
            DressManager.setEnterShopOrTribeShop(true)
        }
    }
}
