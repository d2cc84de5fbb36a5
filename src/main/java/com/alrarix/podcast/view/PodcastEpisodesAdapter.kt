/*
 * Feeds a RecyclerView with a paged list of podcast episodes and, while more remain, one loading
 * footer row, binding each episode row's title, image, date, description, download icon and
 * listening progress. Rows start at the first 100 episodes, or all of them if fewer, and addMore
 * reveals 35 more per call until the footer disappears. Download state and saved progress arrive
 * asynchronously and are applied only if the holder still shows the same episode id. The host
 * marks the playing episode with setPlayingPhonogramId and pushes live seek values through
 * updateSeekByIdEpisode, which feeds one rebind of that episode's row.
 */
package com.alrarix.podcast.view

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alrarix.extensionfunctions.getDurationEpisodeLeft
import com.alrarix.extensionfunctions.getDurationTotalMilliSeconds
import com.alrarix.extensionfunctions.podcastDuration
import com.alrarix.extensionfunctions.podcastHTML
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.alrarix.managers.player.EpisodeDownloadStateProviderK
import com.alrarix.models.Episode
import com.alrarix.utils.BackgroundUtil
import com.alrarix.utils.rateus.DownloadIconUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.draralor.imk.R
import com.draralor.imk.customviews.DownloadIconView
import com.draralor.imk.customviews.TextViewFunctions

import java.util.concurrent.atomic.AtomicBoolean

class PodcastEpisodesAdapter(
    private val titlePodcast: String,
    private val episodes: List<Episode>,
    val listener: PodcastEpisodesListener,
    val isOffline: Boolean,
    val ctx: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the footer only for
     * 0 and an episode row for any other value.
     */
    private var LOADING_FOOTER = 0
    private val EPISODE_DETAIL = 1
    private val initialPagination = 100
    private val pagination = 35
    private var episodeId: String = ""
    /**
     * Gate for addMore: true while another page may be revealed; addMore clears it and reopens it
     * 800 ms later, so repeated triggers in quick succession add only one page.
     */
    private val showMore = AtomicBoolean(false)
    lateinit var context: Context
    /**
     * Share of the episode's end that still counts as finished: with a value of 5 and a total of
     * 3,600,000, the threshold is 3,600,000 / 100 * 95 = 3,420,000.
     */
    private val timerFinishPodcast = ApaManager.getInstance().metadata.podcastConfig.percentageToRestartProgress
    private val timerLeftDesc:String = ApaManager.getInstance().metadata.getString("episode_time_left")
    /**
     * Number of episode rows currently shown: 250 episodes give 100 with showMore set to true,
     * while 40 episodes give 40 and leave showMore false, so addMore never runs.
     */
    var size: Int = if (episodes.size > initialPagination) {
        showMore.set(true)
        initialPagination
    } else {
        episodes.size
    }
    private var duration: Long = -1
    private var progress: Long = -1
    private var seekIdEpisode: String = ""

    /**
     * Full episode count; once size equals it, the footer row is dropped.
     */
    private val realSize: Int = episodes.size
    inner class EpisodeViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.title)
        val tvSubtitle: TextView = view.findViewById(R.id.subtitle)
        val tvDate: TextView = view.findViewById(R.id.date)
        val tvDescription: TextView = view.findViewById(R.id.description)
        val rootImg: FrameLayout = view.findViewById(R.id.root_image)
        val img: RoundedImageView = view.findViewById(R.id.image)
        val imgOver: RoundedImageView = view.findViewById(R.id.imageOver)
        val container: View = view.findViewById(R.id.linear_layout_container)
        val downloadState: DownloadIconView = view.findViewById(R.id.download_state)
        val speakerIcon: ImageView = view.findViewById(R.id.speaker_icon)
        val iconPlay: AppCompatImageView = view.findViewById(R.id.icon_play)
        val lyEpisodeAlreadyPlayed: ConstraintLayout = view.findViewById(R.id.lyEpisodePlayed)
        val lyProgressEpisode: ConstraintLayout = view.findViewById(R.id.lyProgressEpisode)
        val txtTimeLeftDescription: AppCompatTextView = view.findViewById(R.id.txtTimeLeftDescription)
        val seekEpisode: AppCompatSeekBar = view.findViewById(R.id.seekEpisode)
        // The episode last bound here; the asynchronous lookups write only while it is still shown.
        @Volatile var idEpisode: String = ""
    }

    inner class LoaderViewHolder(view: View): RecyclerView.ViewHolder(view)

    /**
     * Uses the listener's live seek position when it has one, otherwise the episode's
     * lastPosition, and shows the played marker at or past the finish threshold, otherwise the
     * progress bar with time left. The division by 100 happens first, so its remainder is dropped.
     */
    private fun episodePlaying(rssItem: Episode, durationTotalSeconds: Long, lyEpisodeAlreadyPlayed: ConstraintLayout,
                               lyProgressEpisode: ConstraintLayout, seekEpisode: AppCompatSeekBar, txtTimeLeftDescription: AppCompatTextView) {
        val progressSeek = listener.getSeekProgress() ?: rssItem.lastPosition
        if (progressSeek >= durationTotalSeconds / 100 * (100 - timerFinishPodcast)){
            updateHolderProgress(lyEpisodeAlreadyPlayed, View.VISIBLE, lyProgressEpisode, View.GONE)
        } else {
            updateHolderProgress(lyEpisodeAlreadyPlayed, View.GONE, lyProgressEpisode, View.VISIBLE)
            updateSongProgress(seekEpisode, durationTotalSeconds, progressSeek, txtTimeLeftDescription)
        }

    }

    /**
     * Linear scan returning the first matching index, or -1 when no episode has that id.
     */
    private fun findIndex(arr: List<Episode>, item: String): Int {
        for (i in arr.indices) {
            if (arr[i].idEpisode == item) {
                return i
            }
        }
        return -1
    }

    /**
     * Only meaningful while the footer exists, since getItemViewType checks isLastElement first.
     */
    private fun isFooter(position: Int) = position == itemCount - 1
    /**
     * True once every episode is shown; then item count equals size and there is no footer row.
     */
    private fun isLastElement() = size == realSize

    /**
     * The position must index an episode row, below episodes.size, or the list lookup throws.
     */
    fun isPlaying(position: Int): Boolean {
        return episodeId == episodes[position].idEpisode
    }
    /**
     * A new provider is created per bind; its result, which may be null, is passed to the callback
     * on the UI thread.
     */
    private fun onBindDownloadState(episode: Episode, callback: GenericCallback<Int>) {
        EpisodeDownloadStateProviderK(ctx).getDownloadStateCallback(episode) {
            state: Int? -> BackgroundUtil.runOnUiThread {
                callback.onSuccess(state)
            }
        }
    }
    /**
     * Posted to the UI thread because the async lookups call it; the played marker and the
     * progress bar are always toggled as a pair.
     */
    private fun updateHolderProgress(lyEpisodeAlreadyPlayed: ConstraintLayout, statusEpisode: Int,
                                     lyProgressEpisode: ConstraintLayout, statusProgress: Int){
        BackgroundUtil.runOnUiThread{
            lyEpisodeAlreadyPlayed.visibility = statusEpisode
            lyProgressEpisode.visibility = statusProgress
        }
    }

    /**
     * Converts milliseconds to whole seconds for the bar: duration 1,800,000 and progress 600,000
     * give max 1800, progress 600 and a time-left text built from "1200" followed by
     * timerLeftDesc. A progress of 0 shows the full duration as left. API 24 and up animates the
     * bar.
     */
    private fun updateSongProgress(pmSeek: AppCompatSeekBar, duration: Long, progress: Long, txtTimeLeftDescription: AppCompatTextView) {
        BackgroundUtil.runOnUiThread{
            pmSeek.max = (duration / 1000).toInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pmSeek.setProgress((progress / 1000).toInt(), true)
            } else {
                pmSeek.progress = (progress / 1000).toInt()
            }
            if (progress.toInt() == 0) {
                txtTimeLeftDescription.text = (getDurationEpisodeLeft((duration / 1000).toString()) + timerLeftDesc)
            } else {
                txtTimeLeftDescription.text=
                        (getDurationEpisodeLeft(((duration - progress) / 1000).toString()) + timerLeftDesc)
            }
        }
    }

    /**
     * With 250 episodes and size 100, 135 < 250, so size becomes 135, 35 rows are inserted at 100
     * and the gate reopens later. At size 240, 275 is not below 250, so size becomes 250, the
     * footer at 240 is removed and 10 rows are inserted there; the gate stays closed, so further
     * calls do nothing.
     */
    fun addMore() {
        val tempSize = size
        val canAddMore: Boolean = showMore.get()
        if (canAddMore) {
            showMore.set(false)
            if (size < episodes.size && (size + pagination) < episodes.size) {
                size += pagination
                Handler(Looper.getMainLooper()).postDelayed( { showMore.set(true) }, 800)
                notifyItemRangeInserted(tempSize, pagination)
            } else {
                size = episodes.size
                notifyItemRemoved(tempSize)
                notifyItemRangeInserted(tempSize, size - tempSize)
            }
        }
    }

    /**
     * Adds one row for the footer while episodes remain hidden.
     */
    override fun getItemCount(): Int {
        return if (isLastElement()) size else size + 1
    }

    /**
     * Checking isLastElement first keeps the final row an episode once every episode is shown.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isLastElement() -> EPISODE_DETAIL
            isFooter(position) -> LOADING_FOOTER
            else -> EPISODE_DETAIL
        }
    }

    /**
     * Footer holders get nothing bound; only episode rows are filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EpisodeViewHolder) {
            val episode = episodes[position]
            // Set before any async lookup so their callbacks can tell whether this holder has
            // since been rebound to another episode.
            holder.idEpisode = episode.idEpisode
            if (!isOffline) {
                holder.downloadState.visibility = View.VISIBLE
                holder.tvDescription.visibility = View.VISIBLE
                onBindDownloadState(episode) { state -> if (holder.idEpisode == episode.idEpisode) DownloadIconUtil.setDownloadStatePodcast(state, holder.downloadState) }
            } else {
                holder.downloadState.visibility = View.GONE
                holder.tvDescription.visibility = View.GONE
            }

            val imagePodcast = ImageManager.getImageUrl(episode.image)

            ImageManager.getInstance().setImageWithProxy(
                    ImageManager.getImageUrl(imagePodcast),
                    ImageManager.getInstance().resourceIdToDrawable(R.drawable.place_holder_artista),
                    holder.img,
                    ImageManager.PODCAST_IMAGE_SMALL_SIZE, ImageManager.PODCAST_IMAGE_SMALL_SIZE
            )

            // The playing row shows the animated speaker, a red title and the image overlay, and
            // its image stops taking clicks; every other row is reset to the idle look because
            // holders are reused.
            if (isPlaying(position)) {
                holder.speakerIcon.visibility = View.VISIBLE
                val animation: Animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.anim_playing)
                // Marks the icon as having transient state while its animation runs, which
                // RecyclerView takes into account before recycling the view.
                holder.speakerIcon.setHasTransientState(true)
                holder.speakerIcon.startAnimation(animation)
                holder.tvTitle.setTextColor(holder.itemView.resources.getColor(R.color.red))
                holder.iconPlay.visibility = View.GONE
                holder.imgOver.visibility = View.VISIBLE
                holder.rootImg.isEnabled = false
            } else {
                holder.imgOver.visibility = View.GONE
                holder.speakerIcon.visibility = View.GONE
                holder.tvTitle.setTextColor(holder.itemView.resources.getColor(R.color.semi_white))
                holder.iconPlay.visibility = View.VISIBLE
                holder.rootImg.isEnabled = true
            }

            holder.tvTitle.text = episode.title
            // The seek bar only displays progress and does not take input.
            holder.seekEpisode.isEnabled = false
            holder.tvSubtitle.text = titlePodcast
            holder.tvDate.podcastDuration(episode.pubDate, episode.durationDetail, episode.durationFormatHour)
            holder.tvDescription.podcastHTML(episode.description)
            // Relies on context, which onCreateViewHolder sets before any bind.
            TextViewFunctions.setRobotoTypeface(context, holder.tvTitle, "-Bold.ttf")
            TextViewFunctions.setRobotoTypeface(context, holder.tvSubtitle, "-Regular.ttf")
            TextViewFunctions.setRobotoTypeface(context, holder.tvDate, "-Regular.ttf")
            TextViewFunctions.setRobotoTypeface(context, holder.tvDescription, "-Regular.ttf")
            // duration and progress are -1 unless updateSeekByIdEpisode has just stored a live
            // seek. Then the next bind of that seek's episode uses those values once and resets
            // both to -1; other rows and later binds fall back to the stored progress lookup.
            if (duration.toInt() == -1 || episode.idEpisode != seekIdEpisode){
                // With saved progress above 0, the row shows a progress bar from it, or goes
                // through episodePlaying for the playing episode. With none, a playing episode
                // goes through episodePlaying, a downloaded one shows the played marker, and the
                // rest show an empty bar with the full duration left.
                EpisodeDownloadStateProviderK(ctx).getPodcastDurationProgress(episode.podcastId, episode.idEpisode) { progressPodcast: Long, downloadedFile: Boolean ->
                    if (holder.idEpisode != episode.idEpisode) return@getPodcastDurationProgress
                    // Total length is derived from the episode's formatted duration, not from the
                    // lookup.
                    val durationTotalSeconds = getDurationTotalMilliSeconds(episode.durationFormatHour)
                    if (progressPodcast > 0) {
                        if (isPlaying(position)) {
                            episodePlaying(episode, durationTotalSeconds, holder.lyEpisodeAlreadyPlayed, holder.lyProgressEpisode, holder.seekEpisode, holder.txtTimeLeftDescription)
                        } else {
                            updateHolderProgress(holder.lyEpisodeAlreadyPlayed, View.GONE, holder.lyProgressEpisode, View.VISIBLE)
                            updateSongProgress(holder.seekEpisode, durationTotalSeconds, progressPodcast, holder.txtTimeLeftDescription)
                        }
                    } else {
                        if (isPlaying(position)) {
                            episodePlaying(episode, durationTotalSeconds, holder.lyEpisodeAlreadyPlayed, holder.lyProgressEpisode, holder.seekEpisode, holder.txtTimeLeftDescription)
                        } else if (downloadedFile) {
                            updateHolderProgress(holder.lyEpisodeAlreadyPlayed, View.VISIBLE, holder.lyProgressEpisode, View.GONE)
                        } else {
                            updateHolderProgress(holder.lyEpisodeAlreadyPlayed, View.GONE, holder.lyProgressEpisode, View.VISIBLE)
                            updateSongProgress(holder.seekEpisode, durationTotalSeconds, progressPodcast, holder.txtTimeLeftDescription)
                        }
                    }
                }
            } else {
                // Live seek path: the finish threshold uses the episode's formatted duration,
                // while the bar and time-left text use the pushed duration and progress.
                val durationTotalSeconds = getDurationTotalMilliSeconds(episode.durationFormatHour)
                if ( progress >= durationTotalSeconds / 100 * (100 - timerFinishPodcast)){
                    updateHolderProgress(holder.lyEpisodeAlreadyPlayed, View.VISIBLE, holder.lyProgressEpisode, View.GONE)
                } else {
                    updateHolderProgress(holder.lyEpisodeAlreadyPlayed, View.GONE, holder.lyProgressEpisode, View.VISIBLE)
                    updateSongProgress(holder.seekEpisode, duration, progress, holder.txtTimeLeftDescription)
                }
                // Cleared so the pushed values apply to this single bind only.
                duration = -1
                progress = -1
            }

            // Positions are captured at bind time; addMore only inserts after existing rows, so
            // earlier rows keep their positions.
            holder.rootImg.setOnClickListener {
                listener.onPlayEpisode(position)
            }

            holder.container.setOnClickListener {
                listener.onEpisodeSelected(position, episode)
            }

            // The last argument tells the listener which download icon state was clicked
            holder.downloadState.setDeleteClick {
                listener.onDownloadIconClick(episode, episodes, position, 1)
            }

            holder.downloadState.setDownloadingClick {
                listener.onDownloadIconClick(episode, episodes, position, 3)
            }

            holder.downloadState.setQueuedClick {
                listener.onDownloadIconClick(episode, episodes, position, 2)
            }

            holder.downloadState.setIncompleteClick {
                listener.onDownloadIconClick(episode, episodes, position, 4)
            }

            holder.downloadState.setDownloadClick {
                listener.onDownloadIconClick(episode, episodes, position, 0)
            }
        }
    }

    /**
     * Stores the parent's context for the typeface calls in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        lateinit var holder: RecyclerView.ViewHolder
        if (viewType == LOADING_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.footer_load_more, parent, false)
            holder = LoaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode_podast, parent, false)
            holder = EpisodeViewHolder(view)
        }
        return holder
    }

    /**
     * Only records the id; no row is refreshed here, so the highlight changes on the next bind,
     * such as one triggered by updateItemsByIdEpisode.
     */
    fun setPlayingPhonogramId(episodeId: String) {
        if (episodeId == this.episodeId) {
            return
        }
        this.episodeId = episodeId
    }

    /**
     * Rebinds the row showing that episode on the UI thread, which reruns the download and
     * progress lookups.
     */
    fun updateItemsByIdEpisode(idEpisode: String) {
        BackgroundUtil.runOnUiThread {
            notifyItemChanged(findIndex(episodes, idEpisode))
        }
    }

    /**
     * Stores the seek values and their episode on the UI thread, then rebinds that row. A later
     * call before the bind overwrites them, so only the newest episode's values are used.
     */
    fun updateSeekByIdEpisode(idEpisode: String, durationSeek: Long, progressSeek: Long) {
        BackgroundUtil.runOnUiThread {
            duration = durationSeek
            progress = progressSeek
            seekIdEpisode = idEpisode
            notifyItemChanged(findIndex(episodes, idEpisode))
        }
    }
}
