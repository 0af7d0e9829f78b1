/*
 * Shows the discussion thread for an anime, or for one of its episodes, and lets the signed-in
 * user post comments and replies. The key from the launching Intent is passed to CommentApi to
 * load and add comments. One ListView switches between two adapters: the top-level list in
 * `comments` and a reply view in `replies`. The fields `isReplying`, `parentCommentId` and
 * `replyToUserId` record which view is showing; `onShowReplies` sets them, `onHideReplies` clears
 * them, and `insertCommentToDatabase` reads them to decide whether a post is a reply. A remote
 * feature check controls whether the "burning" checkbox is visible.
 */
package com.dorteza.animex.comments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorteza.animex.R;
import com.dorteza.animex.activities.LoginActivity;
import com.dorteza.animex.utils.AppUtils;
import com.dorteza.animex.utils.ToastUtils;

import app.anime.base.BaseActivity;
import app.anime.request.UserSession;

import feature.flags.remote.check.FeatureCheck;
import feature.flags.remote.check.FeatureCheckCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CommentsActivity extends BaseActivity
{
    /**
     * Backs `commentsAdapter` and holds only top-level comments; each one keeps its own replies
     * list, and that list is what the reply view is copied from.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Backs `repliesAdapter`: index 0 is the opened comment and the rest are its replies, refilled
     * each time a thread is opened.
     */
    private ArrayList<Comment> replies = new ArrayList<>();
    private EditText commentEditText;
    private String commentKey;
    private UserSession userSession;
    private CommentApi commentService;
    private ProgressBar progressBar;
    private ListView commentsList;
    private CommentAdapter commentsAdapter;
    private CommentAdapter repliesAdapter;
    /**
     * The three fields below are set together when a thread opens and cleared together when it
     * closes; `insertCommentToDatabase` treats `isReplying` as the switch between posting a reply
     * and posting a top-level comment.
     */
    private boolean isReplying = false;
    private String parentCommentId = null;
    private String replyToUserId = null;
    private CheckBox burningCheckBox;
    /**
     * Stays 0 until onCreate sets it: 2 when an episode number was passed, 1 otherwise; a value of
     * 2 adds the episode to the notification title.
     */
    private int keyType = 0;
    private String title;
    private String episodeNumber;

    /**
     * Sorts by like count, highest first: with likes "3" and "10" it compares 10 to 3, so the
     * comment with 10 comes first. A count that is not an integer, or a null, is caught and the
     * pair counts as equal.
     */
    private static Comparator<Comment> impressiveOrder = new Comparator<Comment>()
    {
        @Override
        public int compare(Comment comment1, Comment comment2)
        {
            try
            {
                String likes1 = comment1.getLikes().toUpperCase();
                String likes2 = comment2.getLikes().toUpperCase();

                return Integer.valueOf(likes2).compareTo(Integer.valueOf(likes1));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Sorts newest first by comparing the date strings as text, so it follows time order only when
     * every date uses the same fixed-width, largest-unit-first layout.
     */
    private static Comparator<Comment> latestOrder = new Comparator<Comment>()
    {
        @Override
        public int compare(Comment comment1, Comment comment2)
        {
            try
            {
                String date1 = comment1.getDate().toUpperCase();
                String date2 = comment2.getDate().toUpperCase();

                return date2.compareTo(date1);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * The reverse of latestOrder: the date strings are compared in ascending text order.
     */
    private static Comparator<Comment> oldestOrder = new Comparator<Comment>()
    {
        @Override
        public int compare(Comment comment1, Comment comment2)
        {
            try
            {
                String date1 = comment1.getDate().toUpperCase();
                String date2 = comment2.getDate().toUpperCase();

                return date1.compareTo(date2);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        setTitle(getString(R.string.comments));

        commentsList = findViewById(R.id.comments_list_view);
        commentEditText = findViewById(R.id.comments_activity_edit_text_comment);
        progressBar = findViewById(R.id.comments_progress_bar);
        burningCheckBox = findViewById(R.id.comments_activity_contains_burning_checkbox);
        LinearLayout container = findViewById(R.id.activity_comments_container);


        try
        {
            Intent intent = getIntent();

            String animeKey = intent.getStringExtra("KEY");
            title = intent.getStringExtra("TITLE");
            episodeNumber = intent.getStringExtra("episodeNumber");
            // Without a key there is nothing to load, so the activity closes; the return stops the
            // rest of onCreate from running on a finishing activity.
            if (animeKey == null || animeKey.isEmpty())
            {
                ToastUtils.createToast(CommentsActivity.this, getString(R.string.error_happened)).show();
                finish();
                return;
            }

            // The thread key holds the episode number with its spaces removed, e.g. KEY "abc" with
            // episodeNumber "Ep 12" gives "abc_Ep12"; with no episode number the anime key is used
            // as is.
            if (episodeNumber != null)
            {
                keyType = 2;
                this.commentKey = animeKey + "_" + episodeNumber.replace(" ", "");
            }
            else
            {
                keyType = 1;
                this.commentKey = animeKey;
            }


        } catch (Exception e)
        {
            e.printStackTrace();
            ToastUtils.createToast(this, "Error in passing data").show();
        }

        userSession = new UserSession();
        // `isReplying` is passed by value and is false here, so this adapter always gets false;
        // the replies adapter made later gets true.
        commentsAdapter = new CommentAdapter(this, comments, isReplying)
        {
            @Override
            protected void onShowReplies(int position, Comment comment)
            {
                isReplying = true;
                // The opened comment's parentId becomes the thread id; top-level comments get it
                // from the server response when they are posted.
                parentCommentId = comment.getParentId();
                setTitle(getString(R.string.replies));

                // The replies are copied into the shared list and sorted newest first, then the
                // opened comment is put at index 0 so it shows at the top of its thread.
                replies.clear();
                replies.addAll(comment.getReplies());
                Collections.sort(replies, latestOrder);
                comment.setHasReplies(true);
                replies.add(0, comment);

                // A new adapter is built each time a thread opens, so these overrides always use
                // the `replies` contents loaded just above.
                repliesAdapter = new CommentAdapter(CommentsActivity.this, replies, isReplying)
                {
                    @Override
                    protected void onHideReplies()
                    {
                        isReplying = false;
                        parentCommentId = null;
                        setTitle(getString(R.string.comments));
                        commentsList.setAdapter(commentsAdapter);
                        commentsAdapter.notifyDataSetChanged();
                        commentEditText.setHint(getString(R.string.type_a_comment));
                        replyToUserId = null;
                    }

                    @Override
                    protected void onCommentDeleted(Comment comment)
                    {
                        // Removes the deleted reply from the first top-level comment whose reply
                        // list contains it (matched by `contains`, i.e. equals), so the count is
                        // right when the top-level list is shown again.
                        for (Comment com : comments)
                        {
                            if (com.getReplies().contains(comment))
                            {
                                // find in which comment has this comment as reply
                                com.getReplies().remove(comment);

                                if (commentsAdapter != null)
                                    commentsAdapter.notifyDataSetChanged();

                                break;
                            }
                        }
                    }
                };
                commentsList.setAdapter(repliesAdapter);
                commentEditText.setHint(getString(R.string.reply));
                AppUtils.showKeyboard(getApplication(), commentEditText);
                // Records the author of the opened comment so a new reply can notify them.
                replyToUserId = comment.getUserId();
            }
        };
        commentsList.setAdapter(commentsAdapter);

        commentService = new CommentApi(this);
        // The callback gets one comment at a time, so the whole list is sorted again after each
        // addition to keep it newest first while loading.
        commentService.loadComments(commentKey, new CommentActionCallback()
        {
            @Override
            public void onCommentLoaded(Comment comment)
            {
                comments.add(comment);
                Collections.sort(comments, latestOrder);
                commentsAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onNoComments()
            {
                progressBar.setVisibility(View.GONE);
                ToastUtils.createInfoToast(getApplicationContext(), getString(R.string.there_are_no_comment)).show();
            }

            @Override
            public void onFailure(String errorMessage)
            {
                ToastUtils.createToast(getApplicationContext(), (errorMessage == null ? getString(R.string.error_on_loading) : errorMessage)).show();
                progressBar.setVisibility(View.GONE);
            }
        });

        // The checkbox and its label are shown or hidden together according to the remote flag.
        FeatureCheck.check(CommentsActivity.this, new FeatureCheckCallback()
        {
            @Override
            public void onResult(boolean enabled)
            {
                if (enabled)
                {
                    burningCheckBox.setVisibility(View.VISIBLE);
                    findViewById(R.id.comments_activity_contains_burning_text_view).setVisibility(View.VISIBLE);
                } else
                {
                    burningCheckBox.setVisibility(View.GONE);
                    findViewById(R.id.comments_activity_contains_burning_text_view).setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_comments, menu);
        return true;
    }

    @Override
    public boolean handleBack()
    {
        // While a thread is open, back only closes it and returns false; otherwise it runs the
        // normal back handling and returns true.
        if (isReplying)
        {
            repliesAdapter.onHideReplies();
            return false;
        } else
        {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A thread must be closed before back can leave the activity, so the first press returns
        // to the top-level list.
        if (isReplying)
        {
            repliesAdapter.onHideReplies();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            // These menu sorts change only `comments`; an open reply view keeps its own order.
            case R.id.menu_comments_action_sort_the_most_impressive:
                Collections.sort(comments, impressiveOrder);
                commentsAdapter.notifyDataSetChanged();
                break;
            case R.id.menu_comments_action_sort_latest:
                Collections.sort(comments, latestOrder);
                commentsAdapter.notifyDataSetChanged();
                break;
            case R.id.menu_comments_action_sort_oldest:
                Collections.sort(comments, oldestOrder);
                commentsAdapter.notifyDataSetChanged();
                break;
            // The toolbar home button works like back: it closes an open thread first, and
            // finishes the activity only from the top-level list.
            case android.R.id.home:
                if (isReplying)
                {
                    repliesAdapter.onHideReplies();
                } else
                {
                    finish();
                }

        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    public void insertCommentToDatabase(View v)
    {
        // Text that is empty after trimming is ignored without any message.
        final String COMMENT_TEXT = commentEditText.getText().toString().trim();
        if (COMMENT_TEXT.isEmpty())
        {
            return;
        }

        // Check if the user is logged
        // Check if the user has an account

        if (!userSession.isLoggedIn() || userSession.getUser() == null)
        {
            ToastUtils.createErrorToastWithDuration(CommentsActivity.this,
                    getString(R.string.you_have_to_login_first), Toast.LENGTH_LONG).show();
            startActivity(new Intent(CommentsActivity.this, LoginActivity.class));
            return;
        }

        String userId = userSession.getUid();
        // The same timestamp is sent to the server and stored on the local Comment, so the local
        // copy sorts the same way as the loaded ones.
        final String CURRENT_DATE = AppUtils.getCurrentTimestamp(true);

        // The input is cleared before the request; both failure callbacks put the text back so it
        // is not lost.
        commentEditText.setText("");

        final Comment comment = new Comment();
        comment.setUserId(userId);
        comment.setUsername(userSession.getDisplayName());
        // Without a photo URL the literal "default" is stored as the avatar.
        comment.setAvatarUrl((userSession.getPhotoUrl() == null) ? "default" : userSession.getPhotoUrl());
        comment.setContent(COMMENT_TEXT);
        comment.setDate(CURRENT_DATE);
        // Counts start as the string "0" so impressiveOrder can parse them like loaded comments.
        comment.setDislikes("0");
        comment.setLikes("0");
        comment.setBurning(burningCheckBox.isChecked());

        if (isReplying)
        {
            // `parentCommentId` is copied because closing the thread before the server answers
            // would reset the field to null.
            final String replyParentId = parentCommentId;
            // Type 1 marks a reply and is sent with the thread's parent id.
            commentService.addComment(userId, commentKey, COMMENT_TEXT, CURRENT_DATE, 1, burningCheckBox.isChecked(), parentCommentId, new EditCommentCallback()
            {
                @Override
                public void onSuccess(CommentResponse response)
                {
                    // The reply goes at the end of the open thread, after the older ones.
                    replies.add(comment);
                    comment.setId(response.getId());
                    comment.setRole(response.getRole());

                    repliesAdapter.notifyDataSetChanged();

                    // The reply is also added to every top-level comment with the same parentId,
                    // so it is still there the next time the thread is opened.
                    if (replyParentId != null)
                    {
                        for (Comment com : comments)
                        {
                            if (com.getParentId().equals(replyParentId))
                            {
                                ArrayList<Comment> replies = com.getReplies();
                                replies.add(comment);
                                com.setReplies(replies);
                            }
                        }
                    }

                    Log.d("AddReplay", response.getMessage() == null ? "message is null" : response.getMessage());
                }

                @Override
                public void onFailure(String errorMessage)
                {
                    if (errorMessage != null)
                    {
                        Log.e("Error.AddReplyComment", errorMessage);
                    }
                    commentEditText.setText(COMMENT_TEXT);
                    ToastUtils.createToast(CommentsActivity.this, errorMessage == null ? getString(R.string.error_happened) : errorMessage).show();
                }
            });

            // Notifies the author of the last entry in `replies` (the opened comment itself when
            // it has no replies), skipping the current user and `replyToUserId`, who is notified
            // just below. A failure here is only printed and does not stop the post.
            try
            {
                if (replies.size() > 0)
                {
                    String toUserId = replies.get(replies.size() - 1).getUserId();
                    if (toUserId != null && !userSession.getUid().equals(toUserId) && !toUserId.equals(replyToUserId))
                        commentService.sendNotification(toUserId, userSession.getDisplayName(),
                                keyType == 2 ? (title + " " + getString(R.string.episode ) + " " + episodeNumber) : title, COMMENT_TEXT);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The opened comment's author is notified unless they are the one replying.
            if (replyToUserId != null && !userSession.getUid().equals(replyToUserId))
               commentService.sendNotification(replyToUserId, userSession.getDisplayName(),
                       keyType == 2 ? (title + " " + getString(R.string.episode ) + " " + episodeNumber) : title, COMMENT_TEXT);

        } else
        {
            // Type 0 marks a top-level comment; `parentCommentId` is passed as it stands in the
            // top-level view.
            commentService.addComment(userId, commentKey, COMMENT_TEXT, CURRENT_DATE, 0, burningCheckBox.isChecked(), parentCommentId, new EditCommentCallback()
            {
                @Override
                public void onSuccess(CommentResponse response)
                {
                    // The new comment is put at the top whatever sort is active, so it shows first
                    // right away.
                    comments.add(0, comment);
                    comment.setRole(response.getRole());
                    comment.setId(response.getId());
                    // The parent id from the server is what onShowReplies later uses as this
                    // comment's thread id, and what new replies are matched against.
                    comment.setParentId(response.getParentId());

                    commentsAdapter.notifyDataSetChanged();
                    Log.d("AddComment", response.getMessage() == null ? "message is null" : response.getMessage());
                }

                @Override
                public void onFailure(String errorMessage)
                {
                    if (errorMessage != null)
                    {
                        Log.e("Error.AddComment", errorMessage);
                    }
                    commentEditText.setText(COMMENT_TEXT);
                    ToastUtils.createToast(CommentsActivity.this, errorMessage == null ? getString(R.string.error_happened) : errorMessage).show();
                }
            });
        }

    }

}
