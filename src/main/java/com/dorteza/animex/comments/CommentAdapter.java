/*
 * Renders each comment as a list row with author, text, age, vote counts and replies controls, and
 * wires each row's buttons for voting, opening replies and a popup menu. Votes update the row at
 * once, persist the comment id in a local likes or dislikes store, mirror it in in-memory id lists
 * and send a delta through CommentApi without waiting for a reply. In replies mode the parent
 * comment and its replies are shown together, and replies lose their voting and reply controls.
 * Row menus go to CommentMenuListener, which reads this adapter's package-private fields; the
 * hide, show and delete reactions are hooks left empty here for subclasses.
 */
package com.dorteza.animex.comments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dorteza.animex.R;
import com.dorteza.animex.activities.LoginActivity;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.HistoryDatabase;
import com.dorteza.animex.utils.ThemeUtils;
import com.dorteza.animex.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import app.anime.request.UserSession;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	
	/**
	 * Package-private so the menu listener and its result handlers can reach the activity, the
	 * list, the mode and the service.
	 */
	Activity activity;
    ArrayList<Comment> comments;
    /**
     * True when the list shows one comment's replies; rows with hasReplies set are then the
     * parent, and all others are replies.
     */
    boolean repliesOnly;
    private HistoryDatabase dislikesStore;
    private HistoryDatabase likesStore;
    /**
     * In-memory copies of the stored ids, filled in initStores and checked by getView to highlight
     * earlier votes.
     */
    private ArrayList<String> dislikedIds = new ArrayList<>();
    private ArrayList<String> likedIds = new ArrayList<>();
    CommentApi service;
    private UserSession userSession = new UserSession();

    /**
     * The given list is kept as is, not copied, so removals by the delete handler and
     * notifyDataSetChanged act on the caller's list.
     */
    public CommentAdapter(Activity context, ArrayList<Comment> commentsData, boolean repliesOnly) {
         activity = context;
         comments = commentsData;
         this.repliesOnly = repliesOnly;
        initStores();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id shifts when an earlier comment is removed.
        return i;
    }

    @SuppressLint({"ViewHolder", "SetTextI18n"})
	 @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is never reused, so each bind
        // starts from the layout's default visibility and enabled states and nothing has to be
        // reset.
        final View convertV = inflater.inflate(R.layout.row_item_comment, parent, false);
        CircleImageView profileIcon = convertV.findViewById(R.id.row_comment_user_icon);
        TextView usernameField = convertV.findViewById(R.id.row_comment_username);
        TextView commentContentTxt = convertV.findViewById(R.id.row_comment_the_comment);
        TextView publishDate = convertV.findViewById(R.id.row_comment_text_publish_date);
        Button showRepliesButton = convertV.findViewById(R.id.row_comment_btn_show_replies);
        TextView repliesCountTxt = convertV.findViewById(R.id.row_comment_replies_count);
        ImageButton replyButton = convertV.findViewById(R.id.row_comment_reply);
        ImageButton likeButton = convertV.findViewById(R.id.row_comment_btn_like);
        ImageButton unlikeButton = convertV.findViewById(R.id.row_comment_btn_dislike);
        TextView likesField = convertV.findViewById(R.id.row_comment_text_likes);
        TextView unlikesField = convertV.findViewById(R.id.row_comment_text_dislike);
        ImageButton rowMenu = convertV.findViewById(R.id.row_comment_btn_menu);
        final Comment comment = comments.get(position);
        ImageView verifiedIcon=convertV.findViewById(R.id.row_comment_icon_verified_account);
        // Only the exact role "ADMIN" shows the verified badge.
        if(comment.getRole()!=null&&comment.getRole().equals("ADMIN")){
                    verifiedIcon.setVisibility(View.VISIBLE);
		}
        // The avatar loads only when the URL is present and is neither "null" nor "default";
        // otherwise the layout's default icon stays.
        if (comment.getAvatarUrl() != null && !comment.getAvatarUrl().equals("null") & !comment.getAvatarUrl().equals("default")) {
            Picasso.get().load(comment.getAvatarUrl()).into(profileIcon);
        }
        if (comment.getUsername() != null) {
            usernameField.setText(comment.getUsername());
        }
        // A removed comment shows only the author and a red notice; returning here leaves every
        // button without a listener.
        if (comment.getStatus() != null && comment.getStatus().equals("removed")) {
            commentContentTxt.setText(activity.getString(R.string.comment_removed_by_admin));
            commentContentTxt.setTextColor(Color.RED);
            publishDate.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            unlikeButton.setVisibility(View.GONE);
            rowMenu.setVisibility(View.GONE);
            likesField.setVisibility(View.GONE);
            unlikesField.setVisibility(View.GONE);
            replyButton.setVisibility(View.GONE);
            showRepliesButton.setVisibility(View.GONE);
            repliesCountTxt.setVisibility(View.GONE);
            return convertV;
        }
        // The flag lives on the Comment, so a tap clears it for good and the redraw through
        // notifyDataSetChanged shows the real content.
        if (comment.isBurning()) {
            commentContentTxt.setText(activity.getString(R.string.the_comment_contains_burning_message));
            commentContentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    comment.setBurning(false);
                    notifyDataSetChanged();
                }
            });
            commentContentTxt.setTextColor(Color.RED);
        } else {
            commentContentTxt.setText(comment.getContent());
        }
        // Whether the date text contains "GMT" is passed to getTimeAgo as its second argument.
        publishDate.setText(AppUtils.getTimeAgo(activity, comment.getDate(), 
		comment.getDate().contains("GMT")));
        likesField.setText(comment.getLikes());
        unlikesField.setText(comment.getDislikes());
        // A like wins over a dislike; highlights apply only to signed-in users and non-empty ids,
        // and a disabled button marks the vote already cast.
        if (comment.getId() != null && !comment.getId().isEmpty() &&
                likedIds.contains(comment.getId()) && userSession.isLoggedIn()) {
            likesField.setTextColor(ThemeUtils.getStatusBarColor(activity));
            likeButton.setEnabled(false);
        } else if (comment.getId() != null && !comment.getId().isEmpty() &&
                dislikedIds.contains(comment.getId()) && userSession.isLoggedIn()) {
            unlikesField.setTextColor(ThemeUtils.getStatusBarColor(activity));
            unlikeButton.setEnabled(false);
        }
        rowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentMenu(view, comment);
            }
        });
        // The parent row at the top of the replies view relabels the button so that it closes the
        // replies.
        if (repliesOnly && comment.hasReplies()) {
            showRepliesButton.setVisibility(View.VISIBLE);
            showRepliesButton.setText(activity.getString(R.string.hide_replies));
        }
        // Reply rows keep only the menu; returning early also skips the vote and reply listeners
        // below.
        if (repliesOnly && !comment.hasReplies()) {
            replyButton.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            unlikeButton.setVisibility(View.GONE);
            likesField.setVisibility(View.GONE);
            unlikesField.setVisibility(View.GONE);
            repliesCountTxt.setVisibility(View.GONE);
            showRepliesButton.setVisibility(View.GONE);
            return convertV;
        }
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get an error toast and the login screen, and nothing is counted.
                if (!userSession.isLoggedIn()) {
                    ToastUtils.createErrorToastWithDuration(activity,
                            activity.getString(R.string.you_have_to_login_first), Toast.LENGTH_LONG).show();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // Raises the shown count, so "4" becomes "5"; parseInt throws if the text is not
                // an integer.
                likesField.setText("" + (Integer.parseInt(likesField.getText().toString()) + 1));
                likesField.setTextColor(ThemeUtils.getStatusBarColor(activity));
                likeButton.setEnabled(false);
                likesStore.addItem(comment.getId());
                likedIds.add(comment.getId());
                // Arguments are id, content, likes delta, dislikes delta and callback, as the edit
                // call shows. A disabled dislike button means an earlier dislike, so "-1" removes
                // it; this call has to run before the block below re-enables that button.
                service.updateComment(comment.getId(), null, "+1",
                        !(unlikeButton.isEnabled()) ? "-1" : null, null);
                // Undoes the earlier dislike on screen and in both stores, so dislikes go from "2"
                // to "1".
                if (!unlikeButton.isEnabled()) {
                    unlikesField.setText("" + (Integer.parseInt(unlikesField.getText().toString()) - 1));
                    unlikeButton.setEnabled(true);
                    unlikesField.setTextColor(ThemeUtils.getSecondaryTextColor(activity));
                    dislikedIds.remove(comment.getId());
                    if (dislikesStore.getHistory().contains(comment.getId()))
                        dislikesStore.removeItem(comment.getId());
                }
                // Copies the shown counts back into the model so a later redraw keeps them.
                comment.setLikes(likesField.getText().toString());
                comment.setDislikes(unlikesField.getText().toString());
            }
        });
        unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userSession.isLoggedIn()) {
                    ToastUtils.createErrorToastWithDuration(activity,
                            activity.getString(R.string.you_have_to_login_first), Toast.LENGTH_LONG).show();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                unlikesField.setText("" + (Integer.parseInt(unlikesField.getText().toString()) + 1));
                unlikesField.setTextColor(ThemeUtils.getStatusBarColor(activity));
                unlikeButton.setEnabled(false);
                // The id goes into the store only if the in-memory list does not already hold it.
                if (!dislikedIds.contains(comment.getId())) dislikesStore.addItem(comment.getId());
                dislikedIds.add(comment.getId());
                // Mirrors the like case: "-1" for likes when a like was active, "+1" for dislikes,
                // and no callback.
                service.updateComment(comment.getId(), null,
                        !(likeButton.isEnabled()) ? "-1" : null,
                        "+1", null);
                if (!likeButton.isEnabled()) {
                    likesField.setTextColor(ThemeUtils.getSecondaryTextColor(activity));
                    likesField.setText("" + (Integer.parseInt(likesField.getText().toString()) - 1));
                    likeButton.setEnabled(true);
                    if (likesStore.getHistory().contains(comment.getId()))
                        likesStore.removeItem(comment.getId());
                    likedIds.remove(comment.getId());
                }
                comment.setDislikes(unlikesField.getText().toString());
                comment.setLikes(likesField.getText().toString());
            }
        });
        // Both reply controls toggle: the parent row in the replies view hides the replies, and
        // any other row asks to open replies for its position.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repliesOnly && comment.hasReplies()) {
                    onHideReplies();
                } else {
                    onShowReplies(position, comment);
                }
            }
        });
        showRepliesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repliesOnly && comment.hasReplies()) {
                    onHideReplies();
                } else {
                    onShowReplies(position, comment);
                }
            }
        });
        // The count and button appear only when the replies list is non-empty.
        if (!comment.getRepliesCount().equals("0")) {
            showRepliesButton.setVisibility(View.VISIBLE);
            repliesCountTxt.setText(comment.getRepliesCount());
        }
        return convertV;
    }

    /**
     * Runs in the constructor, so the stores, id lists and service exist before any row is bound;
     * the lists hold what was stored at that moment.
     */
    private void initStores() {
        likesStore = new HistoryDatabase(activity, "likes.db");
        dislikesStore = new HistoryDatabase(activity, "dislikes.db");
        likedIds.addAll(likesStore.getHistory());
        dislikedIds.addAll(dislikesStore.getHistory());
        service = new CommentApi(activity);
    }

    /**
     * Menu choices go to a CommentMenuListener bound to this comment.
     */
    private void showCommentMenu(View view, Comment comment) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        // Only the author of the comment gets the edit/delete menu
        if(userSession.getUid()==null || !comment.getUserId().equals(userSession.getUid())) {
            // Guests with a null uid also land here, on the report menu.
            popupMenu.getMenuInflater().inflate(R.menu.comment_options_popup_menu, popupMenu.getMenu());
        }else{
            popupMenu.getMenuInflater().inflate(R.menu.comment_options_manage_comment, popupMenu.getMenu());
        }
        popupMenu.setOnMenuItemClickListener(new CommentMenuListener(this, comment));
        popupMenu.show();
    }

    /**
     * Empty hooks for a subclass to override: the delete handler calls onHideReplies after
     * deleting a parent and onCommentDeleted after deleting a reply in the replies view.
     */
    protected void onHideReplies() {
    }

    protected void onShowReplies(int i, Comment comment) {
    }

    protected void onCommentDeleted(Comment comment) {
    }
}
