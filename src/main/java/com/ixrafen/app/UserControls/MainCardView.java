/*
 * Shows one report as a card and handles the actions a user can take on it. The constructors
 * inflate card_main, look up and style its views, cache colors and attach click handlers;
 * setDataSource then stores a Report, and bindData copies its fields into the views, choosing what
 * is visible from the published, rejected and problem flags. Each handler is built with a
 * reference to this card. The request methods here build parameter maps, wrap them with
 * AppHelper.addAuthParams and send them through AppController.sendJsonRequest, passing a reply
 * handler that also holds the card. Many of these methods read dataSource without a null check, so
 * a report must be bound before they run.
 */
package com.ixrafen.app.UserControls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.CommentsActivity;
import com.ixrafen.app.tehraneZiba.ProfileActivity;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.PagingScrollListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.LikerAdapter;
import unnamed.MessageDialog;
import unnamed.Report;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

/**
 * A LinearLayout that holds the inflated card_main layout as its children, so every view lookup
 * below runs against this card's own subtree.
 */
public class MainCardView extends LinearLayout {
    /**
     * Passed to messageText.setMaxLength in bindData, together with setExpandEnabled(true).
     */
    private final int messageMaxLength = 234;
    /**
     * The retry budget that reloadPost passes to loadPost, and from there to PostLoadListener.
     */
    private final int maxRetries = 10;

    /**
     * Each constructor stores context before calling initViews, because initViews, the find
     * helpers and loadColors all read this field.
     */
    public MainCardView(Context context,AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context=context;
        initViews();
    }

    public MainCardView(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context=context;
        initViews();
    }


    public MainCardView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    /**
     * Cast to Activity in onLikeClicked and sendComment for UiUtils.checkLogin, so those two
     * actions need the card to have been created with an Activity context, or the cast throws.
     */
    Context context;

    /**
     * Likers dialog state: setupLikersDialog rebuilds the list, adapter, layout manager, scroll
     * listener and progress bar each time showLikers opens a dialog.
     */
    private RecyclerView likersRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    LikerAdapter likersAdapter;
    ArrayList likers;
    MessageDialog likersDialog;
    PagingScrollListener scrollListener;
    SmoothProgressBar likersProgressBar;
    private RelativeLayout topLayout;
    private LinearLayout mayorStatusLayout;
    private LinearLayout mayorCommentLayout;
    private RelativeLayout ratingBarLayout;
    private View lineAboveComments;
    private AppCompatTextView shareButton
            ,editButton,showAllComments,ratingNumberText;
    AppCompatTextView sendCommentButton,deleteButton,likeOnImageView;
   AppCompatTextView  comment1Delete ,comment2Delete ,comment3Delete
           ,likeIcon;
    private AutoLinkTextViewWithFont_RTLSupport titleText,messageText
            ,comment1Text,comment2Text,comment3Text;
    private AppCompatTextView mayorCommentView,dateText,reportKindText,locationText,rejectedView
            ,reportTypeText,nameText,likeNumber,mayorCommentIcon,reportTypeIcon,locationIcon,reportKindIcon,mayorStatusText,mayorStatusIcon;
    private CircleImageView profileImage;
    SquareImageView cardImage;
    /**
     * Color values resolved once by loadColors and then only assigned by bindData, updateLikeState
     * and updateLikeCount.
     */
    private int timeColor,cardBackgroundColor,transparentColor,altNameColor,nameColor,rejectedColor,likedColor,likeDefaultColor,likeWithLikersColor;

    /**
     * Finds a text view, applies the typeface from the given asset path, and sets its size in raw
     * pixels. getDimensionPixelSize has already converted the dimension, so COMPLEX_UNIT_PX keeps
     * that value from being scaled a second time.
     */
    private AppCompatTextView findTextViewWithSize(int id,int sizeRes,String font){
        AppCompatTextView textView=(AppCompatTextView)findViewById(id);
        TypefaceUtils.applyTypefaceToTextView(context,textView,font);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(sizeRes));
        return textView;
    }

    /**
     * Same lookup as findTextViewWithSize, but only the typeface changes and the size stays as set
     * in the layout.
     */
    private AppCompatTextView findTextView(int id,String font){
        AppCompatTextView textView=(AppCompatTextView)findViewById(id);
        TypefaceUtils.applyTypefaceToTextView(context, textView, font);
        return textView;
    }

    /**
     * The input box for a new comment. A CommentTextWatcher watches it, sendComment reads and then
     * disables it, and its size matches sendCommentButton.
     */
    AppCompatEditText commentText;

    /**
     * The font is applied through the custom view's own setFontToTextView instead of
     * TypefaceUtils.
     */
    private AutoLinkTextViewWithFont_RTLSupport findAutoLinkText(int id,String font){
        AutoLinkTextViewWithFont_RTLSupport autoLinkText=(AutoLinkTextViewWithFont_RTLSupport)findViewById(id);
        autoLinkText.setFontToTextView(font);
        return autoLinkText;
    }

    private void initViews(){
        // Inflating with this card as the root attaches the layout's views to it, so every
        // findViewById call below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.card_main, this);
        mayorStatusLayout=(LinearLayout)findViewById(R.id.card_mayor_status_layout);
        mayorCommentLayout=(LinearLayout)findViewById(R.id.card_mayor_comment_layout);

        loadColors();

        topLayout=(RelativeLayout) findViewById(R.id.card_top_layout);

        rejectedView=findTextView(R.id.card_rejected,"fonts/iransansr.ttf");
        nameText=findTextView(R.id.card_name,"fonts/iransansr.ttf");
        dateText=findTextView(R.id.card_date,"fonts/iransansr.ttf");
        locationText=findTextView(R.id.card_location_txt,"fonts/iransansr.ttf");
        reportTypeText=findTextView(R.id.card_reportType_txt,"fonts/iransansr.ttf");
        reportKindText=findTextView(R.id.card_reportKind_txt,"fonts/iransansr.ttf");
        mayorCommentView=findTextView(R.id.card_mayor_cmoment,"fonts/iransansr.ttf");
        likeNumber=findTextView(R.id.card_like_number,"fonts/iransansr.ttf");
        mayorStatusText=findTextView(R.id.card_mayor_status_text,"fonts/iransansr.ttf");

        // Only the send button gets an explicit size, font_size_medium, the same dimension applied
        // to commentText further down.
        sendCommentButton=findTextViewWithSize(R.id.sendComment, R.dimen.font_size_medium,"fonts/fontawesome_webfont.ttf");


        // The three delete icons sit one beside each fixed comment slot that bindData fills, and
        // each gets a glyph font.
        comment1Delete=findTextView(R.id.card_comment1_delete,"fonts/fontawesome_webfont.ttf");
        comment2Delete=findTextView(R.id.card_comment2_delete,"fonts/fontawesome_webfont.ttf");
        comment3Delete=findTextView(R.id.card_comment3_delete,"fonts/fontawesome_webfont.ttf");
        showAllComments=findTextView( R.id.card_comments_showAll,"fonts/iransansr.ttf");
        reportTypeIcon=findTextView(R.id.card_reportType_icon,"fonts/fontawesome_webfont.ttf");


        locationIcon=findTextView(R.id.card_location_icon,"fonts/fontawesome_webfont.ttf");
        reportKindIcon=findTextView(R.id.card_reportKind_icon,"fonts/fontawesome_webfont.ttf");
        mayorStatusIcon=findTextView(R.id.card_mayor_status_img,"fonts/fontawesome_webfont.ttf");
        likeIcon=findTextView( R.id.card_like_img,"fonts/fontawesome_webfont.ttf");
        mayorCommentIcon=findTextView( R.id.card_mayor_comment_img,"fonts/fontawesome_webfont.ttf");
        shareButton=findTextView(R.id.card_share,"fonts/fontawesome_webfont.ttf");
        editButton=findTextView(R.id.card_editAndRemove_edit,"fonts/fontawesome_webfont.ttf");
        deleteButton=findTextView(R.id.card_editAndRemove_delete,"fonts/fontawesome_webfont.ttf");

        comment1Text=findAutoLinkText( R.id.card_comment1,"fonts/iransansr.ttf");
        comment2Text=findAutoLinkText( R.id.card_comment2,"fonts/iransansr.ttf");
        comment3Text=findAutoLinkText(R.id.card_comment3,"fonts/iransansr.ttf");
        titleText=findAutoLinkText(R.id.card_title,"fonts/iransansr.ttf");
        messageText=findAutoLinkText(R.id.card_msg,"fonts/iransansr.ttf");

        commentText=(AppCompatEditText)findViewById(R.id.comment_txt);
        TypefaceUtils.applyTypefaceToEditText(context,commentText,"fonts/iransansr.ttf");
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_medium));
        // The watcher is constructed with this card, so its callbacks have access to the card's
        // views.
        commentText.addTextChangedListener(new CommentTextWatcher(this));
        lineAboveComments=findViewById(R.id.line_aboveComments);
        cardImage=(SquareImageView)findViewById(R.id.card_img);


        profileImage=(CircleImageView)findViewById(R.id.card_profile_img);

        likeOnImageView=(AppCompatTextView)findViewById(R.id.card_likeViewOnCardImage);
        TypefaceUtils.applyTypefaceToTextView(context, likeOnImageView, "fonts/fontawesome_webfont.ttf");

        ratingNumberText=(AppCompatTextView)findViewById(R.id.card_ratingBarLayout_number);
        TypefaceUtils.applyTypefaceToTextView(context, ratingNumberText, "fonts/iransansr.ttf");

        ratingBar=(AppCompatRatingBar)findViewById(R.id.card_ratingBarLayout_stars);
        ratingBarLayout=(RelativeLayout)findViewById(R.id.card_ratingBarLayout);
        // The star drawable is read as layers: layers 0 and 1 get the empty color and layer 2 the
        // full color, so only the filled part of the rating shows color_ratingBar_full. This needs
        // the bar's progress drawable to be a LayerDrawable with at least three layers.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(0)), context.getResources().getColor(R.color.color_ratingBar_empty));
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(1)), context.getResources().getColor(R.color.color_ratingBar_empty));
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(2)), context.getResources().getColor(R.color.color_ratingBar_full));

        requestFocus();


        // Listeners are attached last because setListeners dereferences the view fields found
        // above, and running it earlier would throw on null fields.
        setListeners();

    }

    /**
     * bindData sets the stars from getUserRate(), and user changes go to the RatingChangeListener
     * attached in setListeners.
     */
    AppCompatRatingBar ratingBar;


    /**
     * Sends the rating under the action "RatingReport" with the user id, report code and rate as a
     * string; a rate of 4 goes out as "4". RatingResponseHandler receives both the card and the
     * rate.
     */
    void sendRating(final int rate){
        Map<String,String> params= new HashMap<String, String>();
        params.put("UserId",UserManager.getInstance().getUser().userId);
        params.put("ReportId",dataSource.getCode());
        params.put("Rate",String.valueOf(rate));
        Map addedParams= AppHelper.addAuthParams("RatingReport",params);
        AppController.getInstance().sendJsonRequest(addedParams,"https://www.api.example/WebProdroidJSON.aspx",new RatingResponseHandler(this,rate),null);
    }



    /**
     * Every handler is constructed with this card. profileImage and nameText each get their own
     * ProfileClickListener instance, and each comment delete icon gets a handler for its own slot.
     */
    private void setListeners(){
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        // Setting any click listener makes the layout clickable, so taps on the rating area are
        // taken by this layout and do not reach views behind it.
        ratingBarLayout.setOnClickListener(new NoOpClickListener(this));
        likeIcon.setOnClickListener(new LikeClickListener(this));
        likeNumber.setOnClickListener(new LikersClickListener(this));

        sendCommentButton.setOnClickListener(new SendCommentClickListener(this));
        mayorCommentLayout.setOnClickListener(new MayorCommentClickListener(this));
        profileImage.setOnClickListener(new ProfileClickListener(this));
        nameText.setOnClickListener(new ProfileClickListener(this));
        showAllComments.setOnClickListener(new OpenCommentsClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        editButton.setOnClickListener(new EditPostClickListener(this));
        deleteButton.setOnClickListener(new DeletePostClickListener(this));
        comment1Delete.setOnClickListener(new DeleteFirstCommentClickListener(this));
        comment2Delete.setOnClickListener(new DeleteSecondCommentClickListener(this));
        comment3Delete.setOnClickListener(new DeleteThirdCommentClickListener(this));
    }

    /**
     * The report that is currently bound. It stays null until setDataSource runs, and bindData
     * does nothing while it is null.
     */
    Report dataSource;
    /**
     * Optional receiver for actions the card cannot finish alone, such as a like or comment
     * attempt made while logged out. Every call site checks it for null.
     */
    CardActionListener mainCardViewListener;

    /**
     * Fills every view from dataSource. setDataSource is public and can bind a different report
     * into the same card, so each field is set for both outcomes of its condition rather than only
     * where it applies.
     */
    private void bindData(){
        if (dataSource != null) {
            // The overlay heart on the image is hidden on each bind and appears only while
            // updateLikeState plays its animation.
            likeOnImageView.setVisibility(View.GONE);
            likeIcon.setClickable(true);

            // messageText is shown only when getDescription() is non-empty, and that same value becomes
            // its text below.
            if (UiUtils.isNotEmpty(dataSource.getDescription())) {
                messageText.setVisibility(View.VISIBLE);
            }else
                messageText.setVisibility(View.GONE);

            String temp;
            // getUserName() is trimmed without a null check, so it must not be null here. An
            // all-blank name falls back to user_noName.
            temp=dataSource.getUserName().trim();
            if (UiUtils.isNotEmpty(temp))
                nameText.setText(temp);
            else
                nameText.setText(R.string.user_noName);

            temp="";
            // Location and address are joined by a line break only when both are present. For
            // example, "A" and "B" give "A\nB", and "B" alone gives "B". When both are empty, the
            // row and its icon are hidden.
            String location = dataSource.getLocation();
            if (UiUtils.isNotEmpty(location))
                temp+=location;
            String address = dataSource.getAddress();
            if (UiUtils.isNotEmpty(address)) {
                if (UiUtils.isNotEmpty(location))
                    temp += "\n";
                temp += address;
            }
            if (UiUtils.isNotEmpty(temp)) {
                locationText.setText(temp);
                locationText.setVisibility(View.VISIBLE);
                locationIcon.setVisibility(View.VISIBLE);
            }else
            {
                locationText.setVisibility(View.GONE);
                locationIcon.setVisibility(View.GONE);
            }

            // Blank lines are stripped from the title before it is shown, while the description
            // keeps its own line breaks.
            titleText.setRTLText(UiUtils.removeBlankLines(dataSource.getTitle()));
            // The description is truncated to messageMaxLength with expansion turned on, and its
            // links go to a NoOpTextActionListener built with this card.
            messageText.setExpandEnabled(true).setMaxLength(messageMaxLength).setLinkText(dataSource.getDescription(), new NoOpTextActionListener(this));

            updateLikeCount();

            // isPositive selects both the label and its matching icon, so the two always agree.
            if (!dataSource.isPositive()) {
                reportKindText.setText(context.getText(R.string.reportKind_txt_bad));
                reportKindIcon.setText(context.getText(R.string.reportKind_icon_bad));
            } else {
                reportKindText.setText(context.getText(R.string.reportKind_txt_good));
                reportKindIcon.setText(context.getText(R.string.reportKind_icon_good));
            }


            String reportTypeTxt = dataSource.getTypeName();
            // Only null maps to reportTypeIsNull. An empty type name is shown as empty text.
            if (reportTypeTxt == null)
                reportTypeText.setText(context.getString(R.string.reportTypeIsNull));
            else
                reportTypeText.setText(reportTypeTxt);

            // For rejected reports, name, date, edit and delete use altNameColor and
            // cardBackgroundColor, which are loaded from the same color resource.
            if (!dataSource.isRejected()) {
                nameText.setTextColor(nameColor);
                dateText.setTextColor(timeColor);
                editButton.setTextColor(timeColor);
                deleteButton.setTextColor(timeColor);
            } else {
                nameText.setTextColor(altNameColor);
                dateText.setTextColor(cardBackgroundColor);
                editButton.setTextColor(cardBackgroundColor);
                deleteButton.setTextColor(cardBackgroundColor);

            }

            // Share, edit, delete and mayor status are reset to GONE before the published branch
            // below, so a view left visible by an earlier bind does not carry over to this report.
            shareButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            mayorStatusLayout.setVisibility(View.GONE);
            // The under-image area is shown by default; only a report that is neither published
            // nor rejected hides it again below.
            findViewById(R.id.card_underImageLayout).setVisibility(View.VISIBLE);

            // Published reports show share, kind, type and, for problem reports, the mayor status.
            // Other reports show edit and delete instead.
            if (dataSource.isPublished()) {
                shareButton.setVisibility(View.VISIBLE);

                // Only published reports show their creation date; the other two branches put a
                // fixed status string in dateText instead.
                dateText.setText(dataSource.getCreateDate());

                reportKindText.setVisibility(View.VISIBLE);
                reportKindIcon.setVisibility(View.VISIBLE);

                reportTypeText.setVisibility(View.VISIBLE);
                reportTypeIcon.setVisibility(View.VISIBLE);


                if (dataSource.isProblem())
                {
                    mayorStatusLayout.setVisibility(View.VISIBLE);
                    mayorStatusText.setText(dataSource.getMayorStatusLabel());
                    mayorStatusIcon.setText(dataSource.getMayorStatusIcon());
                }

                rejectedView.setVisibility(View.GONE);
                rejectedView.setText("");
                // Resetting to transparent clears a rejectedColor background that an earlier bind
                // of a rejected report may have left.
                topLayout.setBackgroundColor(transparentColor);
                findViewById(R.id.lineBelowUnderImage).setVisibility(View.VISIBLE);

            } else {

                // A report that is rejected but not published shows the rejection reason from
                // getRejectReason() on a rejectedColor background.
                if (dataSource.isRejected()) {
                    rejectedView.setVisibility(View.VISIBLE);
                    rejectedView.setText(context.getString(R.string.rejectedCause)+":\n" + dataSource.getRejectReason());
                    topLayout.setBackgroundColor(rejectedColor);
                    dateText.setText(context.getString(R.string.userCommentSentTime_rejected));
                    findViewById(R.id.lineBelowUnderImage).setVisibility(View.VISIBLE);
                } else {
                    rejectedView.setVisibility(View.GONE);
                    rejectedView.setText("");
                    topLayout.setBackgroundColor(transparentColor);
                    dateText.setText(context.getString(R.string.userCommentSentTime_inProgress));
                    findViewById(R.id.lineBelowUnderImage).setVisibility(View.GONE);
                    findViewById(R.id.card_underImageLayout).setVisibility(View.GONE);
                }
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                reportKindText.setVisibility(View.GONE);
                reportKindIcon.setVisibility(View.GONE);

                reportTypeText.setVisibility(View.GONE);
                reportTypeIcon.setVisibility(View.GONE);

                mayorStatusLayout.setVisibility(View.GONE);
            }


            // The comment area is collapsed here and then reopened by the count and the entries,
            // for the same rebinding reason as above.
            lineAboveComments.setVisibility(View.GONE);
            showAllComments.setVisibility(View.GONE)   ;
            comment1Delete.setVisibility(View.GONE);
            comment2Delete.setVisibility(View.GONE);
            comment3Delete.setVisibility(View.GONE);

            comment1Text.setVisibility(GONE);
            comment2Text.setVisibility(GONE);
            comment3Text.setVisibility(GONE);

            // The separator line appears for any comment, and the "show all" link only above
            // three. For example, 5 comments show both, 2 comments show only the line.
            // openComments uses the same threshold of three.
            if (dataSource.getComments()>0) {
                lineAboveComments.setVisibility(View.VISIBLE);
                if (dataSource.getComments()>3) {
                    showAllComments.setVisibility(View.VISIBLE);

                }
            }

            // only the last three comments are shown on the card
            for(int i=0;i<dataSource.entries.size();i++){

                // Indexes 0 to 2 map to the three fixed comment slots. The switch has no other
                // case, so any entries beyond the third are not drawn.
                switch(i){

                    case 0:{
                        CommentItem comment=dataSource.entries.get(0);

                        // The delete icon is offered only for the current user's own comment whose
                        // status passes AppHelper.isNotApproved.
                        if (UserManager.getInstance().getUser().userId.equals(comment.getUserId())&&AppHelper.isNotApproved(comment.getStatus()))
                        {
                            comment1Delete.setVisibility(View.VISIBLE);
                            comment1Delete.setClickable(true);
                        }
                        // The author's full name is passed as the title of the linked text, and
                        // CommentMentionListener receives the comment itself.
                        comment1Text.setTitledLinkText(comment.getText(),comment.getFullName(),new CommentMentionListener(this,comment));
                        comment1Text.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Slot two follows the same ownership and status rule for its delete icon as
                    // slot one.
                    case 1:{
                        CommentItem comment=dataSource.entries.get(1);
                        if (UserManager.getInstance().getUser().userId.equals(comment.getUserId())&&AppHelper.isNotApproved(comment.getStatus()))
                        {
                            comment2Delete.setVisibility(View.VISIBLE);
                            comment2Delete.setClickable(true);
                        }comment2Text.setTitledLinkText(comment.getText(),comment.getFullName(),new CommentMentionListener(this,comment));
                        comment2Text.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Slot three follows the same rule again with comment3Delete.
                    case 2:{
                        CommentItem comment=dataSource.entries.get(2);
                        if (UserManager.getInstance().getUser().userId.equals(comment.getUserId())&&AppHelper.isNotApproved(comment.getStatus()))
                        {
                            comment3Delete.setVisibility(View.VISIBLE);
                            comment3Delete.setClickable(true);
                        }comment3Text.setTitledLinkText(comment.getText(),comment.getFullName(),new CommentMentionListener(this,comment));
                        comment3Text.setVisibility(View.VISIBLE);
                        break;
                    }
                }



            }



            // The text is built on every bind, even while the link is hidden. A count of 7 gives
            // showAllComments_before, " 7 ", then showAllComments_after.
            showAllComments.setText(context.getText(R.string.showAllComments_before)+" "+dataSource.getComments()+" "+context.getText(R.string.showAllComments_after));



            // The card image always loads with position 0; ImageLoadCallback receives that
            // position along with the view and the uri.
            loadImage(dataSource.getImageUri(), cardImage, 0);



            // mayorCommentLayout shows only for a non-empty mayor comment. Tapping it opens that
            // comment in a dialog.
            if (!UiUtils.isNotEmpty(dataSource.getMayorComment()))
            {
                mayorCommentLayout.setVisibility(View.GONE);
            } else {
                mayorCommentLayout.setVisibility(View.VISIBLE);

            }



            // profile picture
            try {
                // Picasso shows the profile drawable while the avatar loads and also when loading
                // fails. If the call itself throws, the catch sets the same drawable directly.
                Picasso.with(context).load(dataSource.getAvatarUri()).placeholder(R.drawable.profile).error(R.drawable.profile).into(profileImage);
            } catch (Exception ex) {

                profileImage.setImageResource(R.drawable.profile);
            }


            // The heart glyph and its color follow isLiked, while the like count color is chosen
            // separately in updateLikeCount.
            if (dataSource.isLiked()) {
                likeIcon.setText(context.getText(R.string.heart_liked_awesomeFont_icon));
                likeIcon.setTextColor(likedColor);
            } else {
                likeIcon.setText(context.getText(R.string.heart_unLiked_awesomeFont_icon));
                likeIcon.setTextColor(likeDefaultColor);
            }

            // check rating state
            if (dataSource.getRating()<=0)
                ratingNumberText.setVisibility(View.GONE);
            else {
                ratingNumberText.setVisibility(View.VISIBLE);
                ratingNumberText.setText(String.valueOf(dataSource.getRating()));
            }

            // The stars come from getUserRate(), while the number beside them comes from getRating().
            ratingBar.setRating(dataSource.getUserRate());




        }
    }




    /**
     * Sets the like flag and then moves the vote count one step toward the new state, whatever the
     * previous state was. Callers therefore pass the opposite of the current state, as
     * onLikeClicked does. With 4 votes, passing true gives 5 and passing false gives 3. The
     * context parameter is used here in place of the field of the same name.
     */
    void updateLikeState(Context context,View view,boolean liked){
        dataSource.setLiked(liked);

        if (dataSource.isLiked()) {
            likeIcon.setText(context.getText(R.string.heart_liked_awesomeFont_icon));
            likeIcon.setTextColor(likedColor);
            dataSource.setVotes(dataSource.getVotes() + 1);
            likeOnImageView.setText(context.getText(R.string.heart_liked_awesomeFont_icon));
        } else {
            likeIcon.setText(context.getText(R.string.heart_unLiked_awesomeFont_icon));
            likeIcon.setTextColor(likeDefaultColor);
            dataSource.setVotes(dataSource.getVotes() - 1);
            likeOnImageView.setText(context.getText(R.string.heart_unLiked_awesomeFont_icon));
        }
        // The Tada animation plays only when the triggering view has the same id as likeIcon; the
        // overlay heart animates in every case.
        if (view.getId()==likeIcon.getId())
            UiUtils.playAnimation(view,Techniques.Tada,1500);
        likeOnImageView.setVisibility(View.VISIBLE);
        UiUtils.playAnimation(likeOnImageView,Techniques.FlipInX,750);
        // The Handler is bound to the looper of the calling thread. FlipOutRunnable runs once the
        // 750 ms flip-in has had time to finish.
        new Handler().postDelayed(new FlipOutRunnable(this),750);
        updateLikeCount();
    }


    /**
     * When the user is not logged in, nothing is sent: the pending state goes to the card listener
     * along with likeIcon and CardAction.like.
     */
    void onLikeClicked(final View view) {
        final CardActionState state = new CardActionState();
        state.pending=false;

        if (!UiUtils.checkLogin((Activity) context,false)) {
            state.pending=true;
            if (mainCardViewListener != null)
                mainCardViewListener.onActionWithState(likeIcon, CardAction.like, state);
        }
        else {
            // The like is toggled on screen before the request is sent. LikeResponseListener
            // reverses it when the request fails or the reply cannot be read, and otherwise
            // follows the like state the server sends.
            updateLikeState(context,view,!dataSource.isLiked());

            Map<String,String> params= new HashMap<String, String>();
            params.put("ReportId",dataSource.getCode());
            // The user id here comes from the stored preference, with "-1" when none is saved.
            // sendRating and loadPost read it from UserManager instead.
            params.put("UserId",AppHelper.preferenceStore.getString("userId", "-1"));
            Map addedParams= AppHelper.addAuthParams("LikeDislikeReq",params);
            AppController.getInstance().sendJsonRequest(addedParams,"https://www.api.example/WebProdroidJSON.aspx",new LikeResponseListener(this,state,view),null);

        }

    }

    /**
     * Requests a single report by id under the action "GetPost". PostLoadListener receives the id,
     * the remaining retry count and a state marked as pending.
     */
    public void loadPost(final String issueID, int retriesLeft) {
        CardActionState state=new CardActionState();
        state.pending=true;

        Map<String,String> params= new HashMap<String, String>();
        params.put("UserId",UserManager.getInstance().getUser().userId);

        params.put("ReportId",issueID);
        Map addedParams= AppHelper.addAuthParams("GetPost",params);
        AppController.getInstance().sendJsonRequest(addedParams, "https://www.api.example/WebProdroidJSON.aspx", new PostLoadListener(this,issueID, retriesLeft,state), null);

    }

    void retryLoadPost(final String issueID, final int retriesLeft) {
        // Each failed load schedules one more attempt 375 ms later with one fewer retry left, and
        // stops without notice at zero. Starting from maxRetries (10), this allows up to 11
        // requests in all.
        if (retriesLeft > 0)
            new Handler().postDelayed(new DelayedLoadRunnable(this, issueID,  retriesLeft - 1), 375);
    }



    /**
     * Sends the comment id under "DeleteComment". DeleteCommentListener receives the tapped delete
     * icon and the id.
     */
    void deleteComment(String commentID, final AppCompatTextView view){
        Map<String,String> params= new HashMap<String, String>();
        params.put("UserId",UserManager.getInstance().getUser().userId);
        params.put("CommentId",commentID);
        Map addedParams= AppHelper.addAuthParams("DeleteComment",params);
        AppController.getInstance().sendJsonRequest(addedParams,"https://www.api.example/WebProdroidJSON.aspx",new DeleteCommentListener(this,view,commentID),null);
    }



    /**
     * deleteComment gets its own title and message, and any other action gets the post texts. Both
     * cases use the deleteCommentConfirm button labels. DeleteConfirmListener receives the view,
     * action and id it needs to continue once the user confirms.
     */
    void deleteConfirm(String id, CardAction action, AppCompatTextView view){


        String title,msg;
        if (action.equals(CardAction.deleteComment))
        {
            title=context.getString(R.string.deleteCommentConfirm_title);
            msg = context.getString(R.string.deleteCommentConfirm_msg);
        }
        else{
            title=context.getString(R.string.deletePostConfirm_title);
            msg = context.getString(R.string.deletePostConfirm_msg);
        }

        MessageDialog dialog=new MessageDialog(context,title,msg, R.layout.dialog_simple_layout,true);
        dialog.setButtons(context.getString(R.string.deleteCommentConfirm_ok),context.getString(R.string.deleteCommentConfirm_no),new DeleteConfirmListener(this,view,action,id));
        dialog.show();
    }

    /**
     * Sends the report id under "DeleteReport". DeletePostListener receives the tapped view and
     * the id.
     */
    void deleteReport(String issueID, final AppCompatTextView view){

        Map<String,String> params= new HashMap<String, String>();
        params.put("UserId",UserManager.getInstance().getUser().userId);
        params.put("ReportId",issueID);
        Map addedParams= AppHelper.addAuthParams("DeleteReport",params);
        AppController.getInstance().sendJsonRequest(addedParams,"https://www.api.example/WebProdroidJSON.aspx",new DeletePostListener(this,view,issueID),null);

    }

    /**
     * Adds a comment to the local copy of the report only. At three or more entries the oldest is
     * dropped first, so [a, b, c] plus d becomes [b, c, d]. The total count still rises by one,
     * and AppController is notified with the updated report.
     */
    void addComment(String txt,String commentId){
        // keep at most three comments on the card
        if (dataSource.entries.size() >= 3 ) {
            dataSource.entries.remove(0);
        }
        // The author id and name come from stored preferences, joined as name, a space, then
        // family. The avatar comes from the UserManager user, and the status passed in is 1.
        dataSource.entries.add(new CommentItem(commentId, AppHelper.preferenceStore.getString("userId", "-1"),  AppHelper.preferenceStore.getString("name", "")+" "+AppHelper.preferenceStore.getString("family", ""),txt, 1, UserManager.getInstance().getUser().avatarUrl));
        dataSource.setComments(dataSource.getComments() + 1);
        AppController.getInstance().notifyAddComment(dataSource);
    }








    /**
     * Paging cursor sent as FromId when likers are requested. setupLikersDialog resets it to "-1"
     * each time a dialog opens, so a new dialog starts from the first page.
     */
    String lastLikerId="-1";
    long lastImageTapTime=0;

    /**
     * setupLikersDialog must run before loadLikers, because loadLikers uses the scroll listener
     * and progress bar that the setup creates.
     */
    final void showLikers(){
        likersDialog=new MessageDialog(context,context.getString(R.string.dialog_likres_members),null,R.layout.dialog_likres_layout,true);
        likersDialog.setButtons(context.getString(R.string.dialog_likres_back),null,new NoOpDialogCallback(this));
        setupLikersDialog(likersDialog);
        loadLikers();
        likersDialog.getDialog().setOnDismissListener(new DismissListener(this));
        likersDialog.show();
    }

    private void setupLikersDialog(MessageDialog dialog) {

        lastLikerId="-1";

        likersRecyclerView = (RecyclerView)dialog.getView().findViewById(R.id.likersListRecyclerView);

        layoutManager = new LinearLayoutManager(context);

        // A new list and adapter are created for every dialog, so likers from an earlier dialog
        // are not shown again.
        likers = new ArrayList();
        likersRecyclerView.setHasFixedSize(true);
        likersRecyclerView.setLayoutManager(layoutManager);
        likersAdapter= new LikerAdapter(likers,context);
        likersRecyclerView.setAdapter(likersAdapter);
        likersRecyclerView.setOnScrollListener(createScrollListener());


        likersProgressBar= (SmoothProgressBar)dialog.getView().findViewById(R.id.dialog_likers_ProgressBar);
        // The list is given a fixed height of three fifths of the screen. The multiplication
        // happens before the integer division, so 2000 px becomes 6000 / 5 = 1200 px.
        likersRecyclerView.getLayoutParams().height=UiUtils.getScreenHeight()*3/5;

    }
    /**
     * Keeps the listener in scrollListener so loadLikers can raise its loading flag. The cast
     * holds because setupLikersDialog creates a LinearLayoutManager before calling this.
     */
    private RecyclerView.OnScrollListener createScrollListener()
    {

        scrollListener = new LikersScrollListener(this, (LinearLayoutManager) layoutManager);
        return scrollListener;
    }


    String likersRequestTag="volleyLikersReqTag";
    final void loadLikers(){

        // The loading flag is raised before the request and lowered by the scroll listener once the
        // page is in, so the scroll listener does not ask for another page while one is in flight.
        scrollListener.loading =true;
        likersProgressBar.setVisibility(View.VISIBLE);
        Map<String,String> params= new HashMap<String, String>();
        params.put("FromId",lastLikerId);
        params.put("ReportId",dataSource.getCode());
        // Each page asks for 20 likers, starting after lastLikerId.
        params.put("TakeCount","20");


        Map addedParams= AppHelper.addAuthParams("GetLikes", params);
        // The likers request is tagged with likersRequestTag, so it can be found by that tag
        // later.
        AppController.getInstance().sendJsonRequest(addedParams,"https://www.api.example/WebProdroidJSON.aspx",new LikersLoadListener(this),null).setTag(likersRequestTag);

    }



    /**
     * Hands the current image bitmap and the report to the card listener as an editPost action.
     * cardImage must hold a BitmapDrawable at this point, or the cast throws.
     */
    final void editPost() {
        CardActionState state= new CardActionState();
        state.result=((BitmapDrawable)cardImage.getDrawable()).getBitmap();
        state.extra=dataSource;
        state.pending=false;

        if (mainCardViewListener!=null)
        {
            mainCardViewListener.onActionWithState(null,CardAction.editPost,state);
        }
    }

    /**
     * Opens the full comment list only when there are more than three comments, the same rule that
     * shows the "show all" link. The report code and the comment count go along as extras.
     */
    final void openComments() {
        if (dataSource.getComments()>3) {
            Intent i=new Intent(context, CommentsActivity.class);
            i.putExtra("ISSUE_ID", dataSource.getCode());
            i.putExtra("COMMENT_NUMBER", dataSource.getComments());
            context.startActivity(i);
        }
    }

    /**
     * Starts ProfileActivity with the given user id under ProfileActivity.postUserIdExtra.
     */
    void openProfile(final String id){
        Intent i = new Intent(context, ProfileActivity.class);
        i.putExtra(ProfileActivity.postUserIdExtra,id);
        context.startActivity(i);
    }

    /**
     * Shows the mayor comment in a dialog with a single back button.
     */
    final void showMayorComment() {
        AppHelper.showDialog(context,context.getString(R.string.mayorComment),dataSource.getMayorComment(),null,context.getString(R.string.back),true);
    }

    /**
     * Colors are resolved once at construction so binding only assigns stored ints. All of them
     * read the same resources, whether through getResources() or through context.
     */
    private void loadColors() {
        timeColor = getResources().getColor(R.color.color_card_time);
        cardBackgroundColor = getResources().getColor(R.color.color_cardBG);
        transparentColor = getResources().getColor(R.color.color_transparent);
        nameColor = getResources().getColor(R.color.color_card_name);
        altNameColor = getResources().getColor(R.color.color_cardBG);
        rejectedColor = getResources().getColor(R.color.color_rejected);

        likedColor = getResources().getColor(R.color.color_like_number_liked);
        likeDefaultColor = getResources().getColor(R.color.color_like_number_default);
        likeWithLikersColor = context.getResources().getColor(R.color.color_like_number_default_hasLiker);
    }

    /**
     * Zero or a negative count shows "0" in the default color. A positive count shows the number
     * with like_afterNumber in likeWithLikersColor, for example 3 followed by the suffix.
     */
    private  void updateLikeCount() {

        if (dataSource.getVotes()<=0) {
            likeNumber.setText("0");
            likeNumber.setTextColor(likeDefaultColor);
        }else
        {
            likeNumber.setText(dataSource.getVotes()+" "+context.getString(R.string.like_afterNumber));
            likeNumber.setTextColor(likeWithLikersColor);
        }

    }



    /**
     * fit() scales the image to the view's bounds. placeholder shows while loading and
     * placeholder_ on error, and ImageLoadCallback receives the view, the uri and the position. If
     * the Picasso call throws, the view falls back to placeholder directly.
     */
    void loadImage(Uri path,final ImageView view,int position){
        view.setOnClickListener(new NoOpClickListener(this));
        try
        {
            view.setOnClickListener(new NoOpClickListener(this));
            Picasso.with(context).load(path).placeholder(R.drawable.placeholder).error(R.drawable.placeholder_).fit().into(view, new ImageLoadCallback(this,view, path,position));

        }catch(Exception ex)
        {
            view.setImageResource(R.drawable.placeholder);
        }
    }

    /**
     * Reloads the bound report by its code, starting with the full retry budget.
     */
    final void reloadPost() {
        loadPost(dataSource.getCode(), maxRetries);
    }

    /**
     * Logged-out users get the same pending-state handoff as likes, using sendCommentButton and
     * CardAction.sendComment. Otherwise the button and the input box are disabled while the
     * request is in flight. The body has its blank lines removed, and that same cleaned text goes
     * to SendCommentListener.
     */
    final void sendComment() {
        final CardActionState state = new CardActionState();
        state.pending=false;

        if (!UiUtils.checkLogin((Activity) context,false)) {
            state.pending=true;
            if (mainCardViewListener != null)
                mainCardViewListener.onActionWithState(sendCommentButton, CardAction.sendComment, state);
        }
        else {
            sendCommentButton.setEnabled(false);
            commentText.setEnabled(false);
            Map<String, String> params = new HashMap<String, String>();

            String commentBody = UiUtils.removeBlankLines(UiUtils.getEditTextValue(commentText));
            params.put("ReportId", dataSource.getCode());
            params.put("UserId", AppHelper.preferenceStore.getString("userId", "-1"));
            params.put("Comment", commentBody);


            Map addedParams = AppHelper.addAuthParams("NewComment", params);
            AppController.getInstance().sendJsonRequest(addedParams, "https://www.api.example/WebProdroidJSON.aspx", new SendCommentListener(this,state,commentBody), null);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the app's sharing name as the subject and lets
     * the user choose the target app from a chooser.
     */
    final void sharePost(){

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_for_sharing));
        // The shared text is the app name, a blank line, getTitle() followed by ":",
        // getDescription() on its own line, then the share link.
        intent.putExtra(
                Intent.EXTRA_TEXT,
                getResources().getString(
                        R.string.app_name_for_sharing)
                        + "\n\n"
                        + dataSource.getTitle()
                        + ":\n"
                        + dataSource.getDescription()+"\n"
                        + dataSource.getShareLink()

        );
        context.startActivity(Intent.createChooser(intent,
                getResources().getString(R.string.share_using)));
    }

    /**
     * Receives actions the card hands off, such as logged-out likes and comments or an edit
     * request. It may stay null.
     */
    public void setMainCardViewListener(CardActionListener listener) {
        this.mainCardViewListener = listener;
    }

    /**
     * Binds right away. Passing null stores null and leaves the views as they were, since bindData
     * returns without changes.
     */
    public void setDataSource(Report dataSource) {
        this.dataSource = dataSource;
        bindData();
    }

    /**
     * Returns the bound report. Likes, votes, comments and the comment count change it in place.
     */
    public Report getDataSource() {
        return dataSource;
    }

}
