/*
 * Shows the user's profile page: avatar, nickname, point and coupon counts, a recharge button and
 * a four-entry menu. The MainViewModel comes from the hosting MainActivity in onCreate, and
 * bindView reads it, so onCreate must have run first. bindView finds the views, builds the
 * adapter, wires the clicks and subscribes to viewModel.user. Each user emission repaints the
 * header and relabels the login row as login or logout according to platformId. Menu clicks record
 * a StatUtil event under page tc3, then open an activity or, for a logged-in user, launch logout
 * on the view model's main dispatcher.
 */
package app.bookshelf

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.read.MainViewModel
import app.audio.read.logout
import app.util2.StatUtil
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.MineUiModel
import com.galvadex.audiofun.data.model.User
import com.galvadex.audiofun.ui.activity.AboutActivity
import com.galvadex.audiofun.ui.activity.AudioRechargeActivity
import com.galvadex.audiofun.ui.activity.BookManagerActivity
import com.galvadex.audiofun.ui.activity.LoginActivity
import com.galvadex.audiofun.ui.activity.MainActivity
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity
import com.galvadex.audiofun.ui.activity.WebActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.launch

class MineFragment : TrackedFragment() {

    override val layoutRes: Int get() = R.layout.fragment_mine

    override val pageName: String get() = "tc3"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shared with MainActivity rather than created per fragment; its user LiveData drives the
     * header and the login row.
     */
    private lateinit var viewModel: MainViewModel

    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var assetView: TextView
    private lateinit var couponView: TextView
    private lateinit var rechargeButton: Button
    private lateinit var menuView: RecyclerView

    /**
     * Built in bindView before the user observer is registered, because updateUserInfo edits its
     * data.
     */
    private lateinit var adapter: MineAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        viewModel = (activity as MainActivity).viewModel
    }

    override fun bindView(view: View) {


        avatarView = view.findViewById(R.id.mMineAvatarIcon)
        nameView = view.findViewById(R.id.mMineNickName)
        assetView = view.findViewById(R.id.mMineAmountTaco)
        couponView = view.findViewById(R.id.mMineAmountCoupon)
        rechargeButton = view.findViewById(R.id.mMineRecharge)
        menuView = view.findViewById(R.id.mMineMenuRecyclerView)


        // The ids drive the click dispatch below: 15 books, 12 about, 14 login or logout, 17
        // consumption records. Row 14's title is replaced later by updateUserInfo.
        val menus = arrayOf(
            MineUiModel(15, getString(R.string.mybooks), R.drawable.ic_mine_mybooks),
            MineUiModel(12, getString(R.string.about_us), R.drawable.ic_mine_about),
            MineUiModel(14, getString(R.string.login), R.drawable.ic_mine_login),
            MineUiModel(17, getString(R.string.consumption_list), R.drawable.ic_mine_record)
        )

        adapter = MineAdapter(menus.toMutableList()).apply {
            // The action is chosen by the item's id at position i, not by the position, so
            // reordering the array keeps each row's action.
            setOnItemClickListener { _, _, i ->
                when (adapter.data[i].id) {
                    14 -> {
                        StatUtil.recordClickEvent("tc3", "tc3_2", "tc3_2_1", "", "")
                        // A null user or a null platformId counts as 0, meaning logged out. For
                        // example, platformId 7 logs out, while null or 0 opens LoginActivity.
                        if ((viewModel.user.value?.platformId ?: 0) != 0) {
                            viewModel.viewModelScope.launch(context = viewModel.dispatcherProvider.main) { logout(viewModel) }
                        } else {
                            val context = requireContext()
                            context.startActivity(Intent(context, LoginActivity::class.java))
                        }
                    }

                    12 -> {
                        StatUtil.recordClickEvent("tc3", "tc3_2", "tc3_2_6", "", "")
                        val context = requireContext()
                        context.startActivity(Intent(context, AboutActivity::class.java))
                    }

                    17 -> {
                        StatUtil.recordClickEvent("tc3", "tc3_2", "tc3_2_4", "", "")
                        val context = requireContext()
                        context.startActivity(Intent(context, RechargeRecordActivity::class.java))
                    }

                    15 -> {
                        StatUtil.recordClickEvent("tc3", "tc3_2", "tc3_2_5", "", "")
                        val context = requireContext()
                        context.startActivity(Intent(context, BookManagerActivity::class.java))
                    }

                    11 -> {
                        WebActivity.start(requireContext(), WebActivity.PRIVACY_POLICY_URL)
                    }
                }
            }
        }

        menuView.layoutManager = LinearLayoutManager(requireContext())
        menuView.adapter = adapter

        // Shown and active whatever the login state.
        rechargeButton.setOnClickListener {
            StatUtil.recordClickEvent("tc3", "tc3_2", "tc3_2_2", "", "")
            val context = requireContext()
            context.startActivity(Intent(context, AudioRechargeActivity::class.java))
        }

        // Tied to viewLifecycleOwner so the observer goes away with the view. A null user is
        // skipped, leaving the last values on screen.
        viewModel.user.observe(viewLifecycleOwner) { user ->
            user?.let {
                updateUserInfo(it)
            }
        }
    }

    private fun updateUserInfo(user: User) {
        // Circle-cropped avatar; the default avatar drawable shows while loading and when the load
        // fails.
        Glide.with(this)
            .load(user.avatar)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.drawable.ic_default_avatar)
            .error(R.drawable.ic_default_avatar)
            .into(avatarView)

        nameView.text = user.nickname
        assetView.text = user.point.toString()
        couponView.text = user.coupon.toString()

        // Same login rule as the click handler: a null or 0 platformId gives the login label, and
        // any other value gives logout.
        val topic = getString(if (user.platformId != null && user.platformId != 0) R.string.logout else R.string.login)
        // Mutates the existing item and notifies only that row. If id 14 appeared more than once,
        // each such row would be updated.
        adapter.data.forEachIndexed { index, item ->
            if (14 == item.id) {
                adapter.data[index].title = topic
                adapter.notifyItemChanged(index)
            }
        }


        // Recorded on every non-null user emission, not once per visit.
        StatUtil.recordShowEvent("tc3", "tc3_1", "", "", "")
    }
}
