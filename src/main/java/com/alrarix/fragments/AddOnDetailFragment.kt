/*
 * Shows the detail screen for one add-on content group. onCreate reads the group and a
 * recommendations list from the fragment arguments, and the lazily built presenter is given the
 * group id from onViewCreated and again on every resume. The presenter then calls back into the
 * View methods to fill in the title, author, category, classification, times, description, cover,
 * play label and the recommendations list. Playback goes through prepareReproduction: with a
 * subscription the presenter fetches a token and later calls openPlayerVideo, and without one a
 * subscription dialog is shown whose button leads to onClick and the upsell screen. The
 * description gets a tappable show more / show less tail because makeTextViewResizable and
 * addClickablePartTextViewResizable keep calling each other on every tap.
 */
package com.alrarix.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrarix.adapters.home.AddonHomeAdapter
import com.alrarix.common.utils.GeneralLog
import com.alrarix.components.ApaTextView
import com.alrarix.components.RecoverStateRecyclerAdapter
import com.alrarix.extensionfunctions.podcastHTML
import com.alrarix.interfaces.mvp.AddOnHomeMVP
import com.alrarix.interfaces.mvp.AddonDetailMVP
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.alrarix.managers.NavigationTransactionManager
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.models.AbstractAddonContentGroup
import com.alrarix.models.AddonComponentVO
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonContentVO
import com.alrarix.models.AddonsConfigService
import com.alrarix.mvp.models.AddonDetailModel
import com.alrarix.playermanager.videoPlayer.model.AddonDetailsVO
import com.alrarix.playermanager.videoPlayer.model.AddonMediaResponse
import com.alrarix.presenter.AddonDetailPresenter
import com.alrarix.utils.MemCacheHelper
import com.alrarix.utils.edittext.PodcastSpannable
import com.draralor.imk.R
import com.draralor.imk.activities.ResponsiveUIActivity
import com.draralor.imk.activities.ResponsiveUIState
import com.draralor.imk.customviews.TextViewFunctions
import com.draralor.imk.customviews.dialogs.DialogAddonsSignatureTutorial
import com.draralor.imk.customviews.dialogs.DialogStartTutorial
import com.draralor.imk.model.Store

/**
 * The deprecation suppression covers the deprecated platform calls used below:
 * Html.fromHtml(String), removeGlobalOnLayoutListener, Bundle.get and the untyped
 * getParcelableArrayList.
 */
@Suppress("DEPRECATION")
class AddOnDetailFragment :
    RecoverStateRecyclerViewFragment(),
    AddonDetailMVP.View,
    AddOnHomeMVP.View.OnClickListener {
    /**
     * Built on first access and needs an attached context, because requireContext throws
     * otherwise; in the normal lifecycle onViewCreated is the first access.
     */
    private val presenter: AddonDetailMVP.Presenter by lazy {
        AddonDetailPresenter(this, AddonDetailModel(requireContext()), requireContext()) }
    private lateinit var viewLoading: View
    private lateinit var reproductionLabel: ApaTextView
    /**
     * Assigned only in onCreate when the nodeDetails argument is present; without it, the first
     * read in onViewCreated throws an uninitialized-property exception.
     */
    private lateinit var addonContent: AbstractAddonContentGroup
    private lateinit var recyclerViewContent: RecyclerView
    /**
     * A one-entry cache for getAddonConfigService, reused while the requested addon equals its
     * key.
     */
    private var addonsConfigService: AddonsConfigService? = null
    private var country: String? = null
    private var addonsRecommendations: ArrayList<AbstractAddonContentGroup>? = null

    /**
     * The layout manager state saved in onPause and reapplied whenever
     * restoreLastPositionRecyclerview runs; it is never cleared, so every new adapter is scrolled
     * back to the same saved position.
     */
    private var recyclerState: Parcelable? = null
    private var savedRecyclerRowStates: SparseArray<Parcelable>? = null

    /**
     * Copies the spanned text and makes its last spanableText.length characters clickable. For
     * example, a 20-character text with an 8-character label gets a span over 12..20. A tap with
     * viewMore true restores the full text and re-runs makeTextViewResizable with -1 and the
     * show_less label. With viewMore false it collapses to 2 lines with show_more.
     */
    fun addClickablePartTextViewResizable(
        strSpanned: Spanned,
        tv: TextView,
        spanableText: String,
        viewMore: Boolean
    ): SpannableStringBuilder {
        val str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned)

        // The check only asks whether the label appears anywhere, but the span is always placed on
        // the tail, where makeTextViewResizable appended the label.
        if (str.contains(spanableText)) {
            ssb.setSpan(object : PodcastSpannable(false) {
                override fun onClick(widget: View) {
                    if (viewMore) {
                        // Reassigning the same params calls requestLayout, which forces a new
                        // layout pass so the global layout listener added by makeTextViewResizable
                        // actually fires.
                        tv.layoutParams = tv.layoutParams
                        // The tag holds the untruncated text captured on the first
                        // makeTextViewResizable call, so each toggle starts again from the full
                        // description.
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(
                            tv,
                            -1,
                            ApaManager.getInstance().getMetadata().getString("show_less"),
                            false
                        )
                    } else {
                        tv.layoutParams = tv.layoutParams
                        tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
                        tv.invalidate()
                        makeTextViewResizable(
                            tv,
                            2,
                            ApaManager.getInstance().getMetadata().getString("show_more"),
                            true
                        )
                    }
                }
            }, str.length - spanableText.length, str.length, 0)
        }
        return ssb
    }

    private fun configRecyclerView() {
        // The list is a vertical linear list; the scroll listener below relies on this manager
        // being set first.
        recyclerViewContent.layoutManager =
            LinearLayoutManager(getContext()).also { it.orientation = RecyclerView.VERTICAL }
        removeRecyclerItemAnimator(recyclerViewContent)
        // Stops any fling so the list only moves while it is being dragged
        recyclerViewContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    recyclerViewContent.stopScroll()
                }
            }
        })

    }

    override fun getRecyclerView() = recyclerViewContent

    override fun hideNewLoading() {
        viewLoading.visibility = View.GONE
    }

    /**
     * Rewrites the text once the view has a layout. maxLine 0 keeps only the first line. A
     * positive maxLine, reached by the text, keeps maxLine lines minus a few characters. Any other
     * case (for example -1, or fewer lines) keeps the full text. Each result gets the expandText
     * label appended, is re-parsed as HTML, gets the clickable tail and is then linkified.
     */
    fun makeTextViewResizable(
        tv: TextView,
        maxLine: Int,
        expandText: String,
        viewMore: Boolean
    ) {
        // The tag is set only once, so later calls on already truncated text do not overwrite the
        // original.
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        tv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so each call rewrites the text exactly once,
                // even though setting text below triggers further layouts.
                tv.viewTreeObserver.removeGlobalOnLayoutListener(this)
                if (maxLine == 0) {
                    // Cuts the first line back by the label length minus one. For example, a line
                    // ending at 40 with a 9-character label keeps 32 characters before the
                    // ellipsis and label.
                    val lineEndIndex = tv.layout.getLineEnd(0)
                    val text =
                        (tv.text.subSequence(0, lineEndIndex - expandText.length + 1)
                            .toString() + " " + getString(R.string.three_dots) + expandText)
                    tv.text = text
                    // LinkMovementMethod is required for the clickable span to receive taps.
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.text.toString()),
                            tv,
                            expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                    // Adds web, email, phone and map links to the text that already carries the
                    // clickable tail.
                    Linkify.addLinks(tv, Linkify.ALL)
                } else if (maxLine > 0 && tv.lineCount >= maxLine) {
                    // The offset where the last line to keep ends, for example 120 for line index
                    // 2 when maxLine is 3.
                    var lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
                    val substringIndex =
                        if (lineEndIndex > 5) 5 else expandText.length + 1
                    // Clamped at zero so a short text never gives subSequence a negative end.
                    lineEndIndex = (lineEndIndex - substringIndex).coerceAtLeast(0)
                    val text =
                        (tv.text.subSequence(
                            0,
                            lineEndIndex
                        ).toString()
                                + " " + getString(R.string.three_dots) + expandText)
                    tv.text = text
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    // Resets any internal scroll left from the longer text, so the shortened text
                    // shows from its start.
                    tv.scrollTo(0, 0)
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.text.toString()),
                            tv,
                            expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                    Linkify.addLinks(tv, Linkify.ALL)
                } else {
                    // The end of the last line is the end of the whole laid-out text, so this
                    // branch appends the label to the full description.
                    val lineEndIndex = tv.layout.getLineEnd(tv.layout.lineCount - 1)
                    val text =
                        tv.text.subSequence(0, lineEndIndex).toString() + " " + expandText
                    tv.text = text
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.text.toString()),
                            tv,
                            expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                    Linkify.addLinks(tv, Linkify.ALL)
                }
            }
        })
    }

    /**
     * Runs from the subscription dialog's right button. It reads the analytic value and product id
     * that showDialogAddonSignature stored on the dialog, so it depends on that method having run
     * first.
     */
    override fun onClick() {
        presenter.sendAnalytics(
            DialogAddonsSignatureTutorial.getAnalyticValue(),
            "ANALYTICS_KEY_TAG_ACTION_CLICK",
            "ANALYTICS_KEY_SUBSCRIBE"
        )
        val upsellBundle = Bundle()
        upsellBundle.putInt("upsellType", DialogAddonsSignatureTutorial.getProductId())
        NavigationTransactionManager.showFPUpSellerActivity(this, upsellBundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // A missing argument or a null value leaves the lateinit field unset, and no default is
        // supplied.
        val addonContent = arguments?.get("nodeDetails") as AbstractAddonContentGroup?
        val addonRecommendations =
            arguments?.getParcelableArrayList<AbstractAddonContentGroup>("addonsRecommendations")

        if(addonContent != null) this.addonContent = addonContent
        if(addonRecommendations != null) this.addonsRecommendations = addonRecommendations
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inherited rootView must be set here, because every later findViewById in this class
        // goes through it.
        rootView = inflater.inflate(R.layout.addon_detail, container, false)
        return rootView
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Saved before the base pause so restoreLastPositionRecyclerview can reapply it when a new
        // adapter arrives.
        recyclerState = recyclerViewContent.layoutManager?.onSaveInstanceState()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the request made in onViewCreated, so the presenter receives the group id again
        // each time the screen returns to the foreground.
        presenter.onViewCreated(addonContent.getId(), addonsRecommendations)
        uiCallback?.setToolbarTitle("")
        uiCallback?.hideToolbarIcons(2)
        uiCallback?.showBackNavigation(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Views are bound before configRecyclerView and before the presenter call, because the
        // presenter calls back into the View methods that use these fields.
        super.onViewCreated(view, savedInstanceState)
        viewLoading = rootView.findViewById(R.id.loader)
        val btnReproduction = rootView.findViewById<View>(R.id.btn_play)
        val ivIconType = rootView.findViewById<ImageView>(R.id.iconType)
        reproductionLabel = rootView.findViewById(R.id.txt_shuffle)
        recyclerViewContent = view.findViewById(R.id.recyclerContent)
        configRecyclerView()
        btnReproduction.setOnClickListener {
            // Passes 0 as isPreview, which prepareReproduction forwards unchanged to
            // getPaywayToken.
            prepareReproduction(0)
        }
        GeneralLog.d("addonContent.getId():::", addonContent.getId())
        // The provider icon comes from the config service image, and an empty path is used when no
        // service is found.
        val urlProveedor = ApaManager.getInstance().getAssetUrl(getImageProvider(requireContext()))
        ImageManager.getInstance().setImage(urlProveedor, ivIconType)
        ivIconType.visibility = View.VISIBLE
        presenter.onViewCreated(addonContent.getId(), addonsRecommendations)
    }

    override fun openPlayerVideo(
        addonMedia: AddonMediaResponse,
        addonDetail: AddonDetailsVO,
        deviceId: String,
        idProductType: Int
    ) {
        // The group is recorded as recently played before the player opens.
        presenter.saveAddonsRecentlyPlayed(addonContent)
        val bundle = Bundle()
        bundle.putParcelable("media", addonMedia)
        bundle.putParcelable("detail", addonDetail)
        bundle.putString("deviceId", deviceId)
        bundle.putInt("idProductType", idProductType)
        // Falls back to 0 when the presenter has no continue-watch value.
        bundle.putLong("continueWatch", presenter.getContinueWatch() ?: 0L)

        (activity as ResponsiveUIActivity?)?.showVideoPlayer(bundle)
    }

    override fun prepareReproduction(isPreview: Int) {
        // Resolves the config through the cached lookup, and its result decides between token
        // fetch and subscription dialog.
        val addonConfigService = getAddonConfigService(addonContent.getAddon(), requireContext())
        if (presenter.hasSubscription(addonConfigService)) {
            presenter.sendPlayAnalytics(
                addonContent.getProveedor_code(),
                addonContent.getTittle()
            )
            presenter.getPaywayToken(addonContent, isPreview)
        } else {
            showDialogAddonSignature(addonConfigService)
        }
    }

    override fun releasePlayer() {
        // The playing state is checked before release, because afterwards the flag could no longer
        // be derived from the player.
        if (PlayerMusicManager.getInstance().isPlaying) {
            MemCacheHelper.getInstance()
                ?.addMemCache("user_pause_action", true)
        }
        PlayerMusicManager.getInstance().release()
        PlayerMusicManager.getInstance().forceCloseCast()
    }

    /**
     * The per-row states are pushed into the adapter before the layout manager is restored, so
     * rows rebuilt by the restored position can pick them up. It runs from setHomeAddonComponent
     * right after each adapter is set.
     */
    override fun restoreLastPositionRecyclerview() {
        super.restoreLastPositionRecyclerview()
        val hasToReset = (savedRecyclerRowStates != null)
        if (hasToReset) {
            val adapter = recyclerView.adapter as RecoverStateRecyclerAdapter?
            adapter?.setRowRecyclerStateMap(savedRecyclerRowStates!!)
        }
        val hasRecyclerState = (recyclerState != null)
        if (hasRecyclerState) {
            recyclerView.layoutManager?.onRestoreInstanceState(recyclerState)
        }
    }

    /**
     * The artist placeholder drawable is shown on the cover while the proxied image loads or if it
     * fails.
     */
    override fun setImage(imageUrl: String) {
        ImageManager.getInstance().setImageWithProxy(imageUrl,
            ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artist_portada), rootView.findViewById(R.id.cover))
    }

    override fun setLabelBtnPlay(label: String) {
        reproductionLabel.setApaText(label)
    }

    /**
     * Opens another detail screen for the tapped group, passing along this screen's full
     * recommendations list. Nothing happens unless the host is a ResponsiveUIActivity.
     */
    override fun showAddonHomeDetails(addonContentGroupVO: AbstractAddonContentGroup?) {
        if (activity is ResponsiveUIActivity) {
            val bundle = Bundle()
            bundle.putParcelable("nodeDetails", addonContentGroupVO)
            bundle.putParcelableArrayList("addonsRecommendations", addonsRecommendations)
            (activity as ResponsiveUIActivity?)?.alteraEstadoEExecuta(ResponsiveUIState.ADDON_DETAILS.setBundle(bundle))
        }
    }

    override fun showAddonsRecommendations(addonsRecommendations: List<AbstractAddonContentGroup>?) {
        // A local copy of the lateinit field, read once for the filter lambda and the config
        // lookup.
        val addonContent = addonContent
        // Drops the addon shown on this screen.
        val filteredAddonContent = addonsRecommendations?.filter { it.getId() != addonContent.getId() }
        val addonPrincipalList: MutableList<AddonComponentVO> = ArrayList()
        val addonComponentVO = AddonComponentVO()
        addonComponentVO.setContent(AddonContentVO())
        // An unchecked cast: the filtered groups are handed over as AddonContentGroupVO, and a
        // null list stays null.
        addonComponentVO.getContent().setGroups(filteredAddonContent as List<AddonContentGroupVO>?)
        val addonConfigService = presenter.getAddonConfigService(
            addonContent.getAddon()
        )
        val title = presenter.getTitle(addonConfigService)
        // The header is only set when a title exists, and the single component is shown either
        // way.
        if(title != null) addonComponentVO.setNameHeader(title)
        addonPrincipalList.add(addonComponentVO)
        setHomeAddonComponent(addonPrincipalList)
    }

    override fun showAuthor(author: String) {
        val tvAuthor = rootView.findViewById<TextView>(R.id.author_addon)
        tvAuthor.text = author
        TextViewFunctions.setRobotoTypeface(
            context,
            tvAuthor,
            "-Regular.ttf"
        )
    }

    override fun showCategory(category: String) {
        val tvCategory = rootView.findViewById<TextView>(R.id.category_addon)
        tvCategory.text = category
        TextViewFunctions.setRobotoTypeface(
            context,
            tvCategory,
            "-Regular.ttf"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun showClassification(classification: String) {
        val tvClassification = rootView.findViewById<TextView>(R.id.classification_addon)
        // The leading space separates the value from the text before it in the layout.
        tvClassification.text = " $classification"
        TextViewFunctions.setRobotoTypeface(
            context, tvClassification,
            "-Bold.ttf"
        )
    }

    override fun showDescription(description: String) {
        val tvDescription = rootView.findViewById<TextView>(R.id.description_addon)
        TextViewFunctions.setRobotoTypeface(
            context,
            tvDescription,
            "-Regular.ttf"
        )
        // Posted to the main looper so lineCount is read in a later message, mostly after the view
        // has been given a layout; one without a layout yet counts no lines, rather than ending the app.
        Handler(Looper.getMainLooper()).post(Runnable {
            tvDescription.setText(description)
            tvDescription.podcastHTML(description)
            // Only descriptions longer than 3 lines get the show more tail; shorter ones stay
            // whole with no label. After one expand and collapse they fold to 2 lines, not 3.
            if (tvDescription.lineCount > 3) {
                val text: String = ApaManager.getInstance().getMetadata().getString("show_more")
                makeTextViewResizable(
                    tvDescription,
                    3,
                    text,
                    true
                )
            }
        })
    }

    override fun showNewLoading() {
        viewLoading.visibility = View.VISIBLE
    }

    override fun showTime(publishYear: String, time: String) {
        val tvTime = rootView.findViewById<TextView>(R.id.time_addon)
        val tvPublishYear = rootView.findViewById<TextView>(R.id.publish_year_addon)
        tvTime.text = time
        tvPublishYear.text = publishYear
        TextViewFunctions.setRobotoTypeface(
            context, tvTime,
            "-Bold.ttf"
        )
        TextViewFunctions.setRobotoTypeface(
            context, tvPublishYear,
            "-Regular.ttf"
        )
    }

    override fun showTitle(title: String) {
        val tvTitle = rootView.findViewById<TextView>(com.facebook.R.id.title)
        tvTitle.text = title
        TextViewFunctions.setRobotoTypeface(
            context, tvTitle,
            "-Bold.ttf"
        )
    }


    override fun toFinish() {
        goBackNavigation()
    }

    /**
     * Returns the cached service when the requested addon matches its key. Otherwise it looks the
     * addon up in the metadata's addon config map and caches the result, even when that result is
     * null. A null cache never matches, so the lookup then repeats on every call.
     */
    private fun getAddonConfigService(addon: String?, context: Context): AddonsConfigService? {
        if (addonsConfigService != null && addon == addonsConfigService!!.key) {
            return addonsConfigService
        }
        // The country code is fetched again when it is null or empty, and kept otherwise.
        if (country != null) {
            if (country!!.isEmpty()) {
                country = Store.getCountryCode(context)
            }
        } else {
            country = Store.getCountryCode(context)
        }
        // Without an addons config in the metadata it returns null and leaves the previous cache
        // untouched.
        val addonsConfig = ApaManager.getInstance().getMetadata().addonsConfig ?: return null

        val listService = addonsConfig.component1()!!
        addonsConfigService = listService[addon]
        return addonsConfigService
    }

    private fun getImageProvider(context: Context): String? {
        val addonConfigService = getAddonConfigService(
            addonContent.getAddon(), context
        )
        // An empty string, not null, when no service is configured; onViewCreated passes this to
        // getAssetUrl.
        return if (addonConfigService != null) addonConfigService.image else ""
    }

    private fun setHomeAddonComponent(content: List<AddonComponentVO>) {
        // Names the fragment presenter, so presenter.presenter below is the fragment's presenter
        // field.
        val presenter = this
        val adapter = AddonHomeAdapter(content)
        // Taps whose header is null are ignored.
        adapter.setAddonClickListener { nameHeader, listNodes, position ->
            if (nameHeader != null) {
                presenter.presenter.onAddonClick(nameHeader, listNodes, position)
            }
        }
        recyclerViewContent.adapter = adapter
        restoreLastPositionRecyclerview()
    }

    /**
     * The dialog is configured through its static setters before it is shown. The metadata keys
     * embed the subscription product id, so with no service that part reads null and the product
     * id falls back to 0.
     */
    private fun showDialogAddonSignature(addonsConfigService: AddonsConfigService?) {
        DialogAddonsSignatureTutorial.setImgAddons(addonsConfigService?.image ?: "")
        DialogAddonsSignatureTutorial.setTxtHeader(
            ApaManager.getInstance().getMetadata().getString(
                "plan_" + addonsConfigService?.suscriptionProductID + "_alert_suscription_description"

            )
        )
        DialogAddonsSignatureTutorial.setTxtContent1(
            ApaManager.getInstance().getMetadata().getString(
                "plan_" + addonsConfigService?.suscriptionProductID + "_alert_suscription_terms"
            )
        )
        DialogAddonsSignatureTutorial.setTxtBtnRight(
            ApaManager.getInstance().getMetadata().getString(
                "plan_" + addonsConfigService?.suscriptionProductID + "_alert_suscription_button"
            )
        )
        DialogAddonsSignatureTutorial.setProductId(
            addonsConfigService?.suscriptionProductID ?: 0
        )
        DialogAddonsSignatureTutorial.setAnalyticValue(addonContent.getId())
        // The fragment is the right-button callback, which routes the tap to onClick above.
        DialogAddonsSignatureTutorial.setCallbackBtnRigth(this)
        showDialogFragment(
            DialogStartTutorial.TAG,
            DialogAddonsSignatureTutorial::class.java
        )
    }
}
