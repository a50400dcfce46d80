/*
 * Wraps a chat Talk for one conversation-list row and lazily builds its display values: avatar
 * URL, the other party's name, a styled preview of the draft or last message, and a relative
 * timestamp. Each cached property fills its backing field from `talk` on first read and returns
 * the stored value afterwards, so it is recomputed only while the field is null. formatContent
 * chooses the preview text by the message's show type, then falls back to a default line or adds
 * status prefixes through insertToFront. formatTime reuses one Calendar and one SimpleDateFormat
 * held by the instance. The group-member hooks are overridden to do nothing.
 */
package com.dortefen.house.im.conversation.extend

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import com.android.gmacs.chat.business.MessageStrategy
import com.common.gmacs.msg.data.IMCallMsg
import com.common.gmacs.msg.data.IMDefaultContactInfoMsg
import com.common.gmacs.msg.data.IMGroupNotificationMsg
import com.common.gmacs.msg.data.IMModifyMsg
import com.common.gmacs.msg.data.IMProvideCardContactInfoMsg
import com.common.gmacs.parse.contact.GroupMember
import com.common.gmacs.parse.pair.Pair
import com.common.gmacs.parse.talk.Talk
import com.common.gmacs.parse.talk.TalkType
import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.im.R
import com.dortefen.house.im.util.ImageUtil
import com.dortefen.wchat.logic.talk.vm.TalkWrapper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashSet

class TalkExtend@JvmOverloads constructor(var clientIndex: Int = 0) : TalkWrapper() {

    /**
     * getDimension returns pixels as a float, and both avatar sides truncate it with toInt(). It
     * is read while the object is constructed, so GlobalConfig must already hold a context before
     * any instance is created.
     */
    private val IMG_RESIZE = GlobalConfig.getInstance().getContext().getResources().
            getDimension(R.dimen.avatar_conversation_list)

    /**
     * formatTime sets this calendar's time before each read, so no state carries over between
     * calls.
     */
    private val sCalendar: Calendar = Calendar.getInstance()
    private val sSimpleDateFormat: SimpleDateFormat = SimpleDateFormat()

    var mAvatar: String? = null
        get() {
            // If makeUpUrl returns null, the field stays null and the next read calls it again.
            if (field == null) {
                field = ImageUtil.makeUpUrl(talk.getOtherAvatar(), IMG_RESIZE.toInt(), IMG_RESIZE.toInt())
            }
            return field
        }

    var mTalkOtherName: String? = null
        get() {
            if (field == null) {
                field = generateTalkName(talk)
            }
            return field
        }

    /**
     * Returns null when talk or its other-user info is null. A non-empty extra is appended in
     * parentheses, so nameToShow "A" with extra "B" gives "A(B)".
     */
    private fun generateTalkName(talk: Talk?): String? {
        var talkName: String? = null
        if(talk != null && talk.mTalkOtherUserInfo != null) {
            talkName = talk.mTalkOtherUserInfo.nameToShow
            val extra = talk.mTalkOtherUserInfo.sessionAttribute.extra
            if (!TextUtils.isEmpty(extra)) {
                talkName = "$talkName($extra)"
            }
        }
        return talkName
    }

    var mLastMessageStyle: SpannableStringBuilder? = null
        get() {
            if (field == null) {
                field = formatContent(talk)
            }
            return field
        }

    private fun formatContent(talk: Talk?): SpannableStringBuilder? {
        var result: SpannableStringBuilder? = null
        if(talk != null) {
            // A pending @ mention takes priority over a draft, so the group branch below can show
            // its mention prefix.
            if (!TextUtils.isEmpty(talk.mDraftBoxMsg) && !talk.mHasAtMsg) {
                result = SpannableStringBuilder(talk.mDraftBoxMsg)
                result.insert(0, "[草稿] ")
                // "[草稿]" is four characters, so the span 0..4 colors the label but not the space
                // after it.
                result.setSpan(ForegroundColorSpan(Color.parseColor("#FF1B81EA")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {

                val lastMsg = talk.lastMessage
                if (lastMsg != null) {

                    val imMessage = lastMsg.msgContent
                    // A null show type skips the when block and goes to the grey plain-text
                    // fallback further down.
                    val type = imMessage.getShowType()
                    if (type != null) {
                        when (type) {
                            "text" -> result = SpannableStringBuilder(imMessage.getPlainText())
                            "tip" -> result = SpannableStringBuilder(imMessage.getPlainText())
                            "audio", "call" -> {
                                // Only an IMCallMsg with callType 5 and a finalState other than 6
                                // gets the fixed label. Other audio and call messages keep their
                                // plain text.
                                var needGreePoint = false
                                if (imMessage is IMCallMsg) {
                                    if (imMessage.finalState != 6
                                            && imMessage.callType == 5) {
                                        needGreePoint = true
                                    }
                                }
                                result = SpannableStringBuilder(if (needGreePoint) "[带看通话]" else imMessage.getPlainText())
                                // The text is red only when the message was received and its play
                                // status is 0. Sent messages, or any nonzero play status, are
                                // grey.
                                val drawable = if (lastMsg.isSentBySelf || lastMsg.getMsgPlayStatus() != 0) ForegroundColorSpan(Color.parseColor("#808080")) else ForegroundColorSpan(Color.RED)
                                result.setSpan(drawable, 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            "operation_tip" -> result = SpannableStringBuilder((imMessage as IMGroupNotificationMsg).getPlainText())
                            "modify_msg" -> {
                                val modifyMsg = imMessage as IMModifyMsg
                                // The range replaceStart..replaceEnd in mText is swapped for "你"
                                // on the user's own messages, or for the other party's name
                                // otherwise. If that name is empty or the user info is null, the
                                // text stays as it is.
                                if (TextUtils.isEmpty(modifyMsg.mText)) {
                                    result = SpannableStringBuilder()
                                } else {
                                    result = SpannableStringBuilder(modifyMsg.mText)
                                    if (modifyMsg.canReplaceName()) {
                                        if (lastMsg.isSentBySelf) {
                                            result.replace(modifyMsg.replaceStart, modifyMsg.replaceEnd, "你")
                                        } else if (talk.mTalkOtherUserInfo != null) {
                                            val name = talk.mTalkOtherUserInfo.nameToShow
                                            if (!TextUtils.isEmpty(name)) {
                                                result.replace(modifyMsg.replaceStart, modifyMsg.replaceEnd, name)
                                            }
                                        }
                                    }
                                }
                            }
                            "default_contactinfo_card" -> {
                                val defaultContactMsg = imMessage as IMDefaultContactInfoMsg
                                val defaultResult = StringBuilder(defaultContactMsg.getPlainText())
                                // The card's start..end range becomes "[名片]" plus the display
                                // name. Without user info the id is used, so id 42 gives
                                // "[名片]user42".
                                defaultResult.replace(defaultContactMsg.getCardContact().getPosStart(), defaultContactMsg.getCardContact().getPosEnd(), if (talk.mTalkOtherUserInfo == null) "[名片]user" + talk.mTalkOtherUserId else "[名片]" + talk.mTalkOtherUserInfo.nameToShow)
                                result = SpannableStringBuilder(defaultResult.toString())
                            }
                            "provide_contactinfo_card" -> {
                                val provideContactMsg = imMessage as IMProvideCardContactInfoMsg
                                val contactResult = StringBuilder(provideContactMsg.getPlainText())
                                contactResult.replace(provideContactMsg.getContact().getPosStart(), provideContactMsg.getContact().getPosEnd(), if (talk.mTalkOtherUserInfo == null) "[名片]user" + talk.mTalkOtherUserId else "[名片]" + talk.mTalkOtherUserInfo.nameToShow)
                                result = SpannableStringBuilder(contactResult.toString())
                            }

                            "req_friend" -> result = SpannableStringBuilder(imMessage.getPlainText())
                            else -> if (TextUtils.isEmpty(imMessage.getPlainText())) {
                                result = SpannableStringBuilder()
                            } else {
                                result = SpannableStringBuilder(imMessage.getPlainText())
                                result.setSpan(ForegroundColorSpan(Color.parseColor("#808080")), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(imMessage.getPlainText())) {
                            result = SpannableStringBuilder()
                        } else {
                            result = SpannableStringBuilder(imMessage.getPlainText())
                            result.setSpan(ForegroundColorSpan(Color.parseColor("#808080")), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }

                    // TextUtils.isEmpty also treats null as empty, so any branch that produced
                    // nothing gets this fixed line, with no prefix.
                    if (TextUtils.isEmpty(result)) {
                        result = SpannableStringBuilder("您收到一条消息")
                    } else {
                        // In group talks the only prefix is the @ marker. Read and unread markers
                        // apply only to one-to-one talks.
                        if (TalkType.isGroupTalk(talk)) {
                            if (talk.mHasAtMsg) {
                                insertToFront(result!!, "[有人@我] ", Color.parseColor("#FF3478F6"))
                            }
                        } else {
                            // A read marker needs a successfully sent message, a known last-shown
                            // id from the other side (not -1) and a right-side view type from
                            // MessageStrategy.
                            if (lastMsg.isMsgSendSuccess() && talk.otherShowedLastMsgId != -1L && MessageStrategy.isRightViewType(MessageStrategy.getViewType(lastMsg))) {

                                // The comparison uses message ids. With otherShowedLastMsgId 12, a
                                // last message with id 10 is marked [已读] and one with id 15 is
                                // marked [未读].
                                if (lastMsg.mMsgId <= talk.otherShowedLastMsgId) {
                                    insertToFront(result!!, "[已读] ", Color.parseColor("#B2B2B2"))
                                } else {
                                    insertToFront(result!!, "[未读] ", Color.parseColor("#1B81EA"))
                                }
                            }
                        }
                    }
                }
            }
        }

        // Stays null when talk is null, or when there is no usable draft and no last message.
        return result
    }

    /**
     * Unlike the draft label, the span here covers the whole prefix, including its trailing space.
     */
    private fun insertToFront(result: SpannableStringBuilder, content: CharSequence, colorInt: Int) {
        result.insert(0, content)
        val strategyPrefixSpan = ForegroundColorSpan(colorInt)
        result.setSpan(strategyPrefixSpan, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    var mUpdateTimeStyle: String? = null
        get() {
            if (field == null) {
                field = formatTime(talk.mTalkUpdateTime)
            }
            return field
        }

    /**
     * Both instants are read from the same calendar in turn. After the current-time fields are
     * taken, sCalendar holds the talk's time, which every format call below uses.
     */
    private fun formatTime(time: Long): String {
        val timeResult: String
        sCalendar.timeInMillis = System.currentTimeMillis()

        val currentYear = sCalendar.get(Calendar.YEAR)
        val currentMonth = sCalendar.get(Calendar.MONTH)
        val currentDayOfYear = sCalendar.get(Calendar.DAY_OF_YEAR)
        // Both week-of-month values are shifted by the same 1, and they are only compared for
        // equality.
        val currentWeekOfMonth = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1

        sCalendar.timeInMillis = time
        val talkYear = sCalendar.get(Calendar.YEAR)
        val talkMonth = sCalendar.get(Calendar.MONTH)
        val talkDayOfYear = sCalendar.get(Calendar.DAY_OF_YEAR)
        val talkWeekOfMonth = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1

        // Any change of calendar year goes straight to the full date, so Dec 31 seen on Jan 1
        // shows "yyyy-MM-dd" rather than "昨天".
        if (currentYear == talkYear) {
            val yearDelta = currentDayOfYear - talkDayOfYear
            if (yearDelta == 0) {
                sSimpleDateFormat.applyPattern("HH:mm")
                timeResult = sSimpleDateFormat.format(sCalendar.time)
            } else if (yearDelta == 1) {
                timeResult = "昨天"
            } else if ((talkWeekOfMonth == currentWeekOfMonth || currentMonth - talkMonth == 1) && yearDelta < 7) {
                val strs = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
                // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes strs starting
                // at 星期日. The clamp keeps the index from going below 0.
                var dayOfWeek = sCalendar.get(Calendar.DAY_OF_WEEK) - 1
                if (dayOfWeek < 0) {
                    dayOfWeek = 0
                }
                timeResult = strs[dayOfWeek]
            } else {
                sSimpleDateFormat.applyPattern("MM-dd")
                timeResult = sSimpleDateFormat.format(sCalendar.time)
            }
        } else {
            sSimpleDateFormat.applyPattern("yyyy-MM-dd")
            timeResult = sSimpleDateFormat.format(sCalendar.time)
        }
        return timeResult
    }

    /**
     * A new empty set is returned on every call, so no group members are ever queued for fetching.
     */
    override fun collectGroupMemberToFetch(): HashSet<Pair>? {
        return HashSet()
    }

    /**
     * Member updates are ignored, so cached names and previews are not refreshed by this hook.
     */
    override fun onGroupMemberInfoChanged(groupMember: GroupMember?) {

    }
}
