/*
 * A card that shows a quote sentence and an underlined author name. initView inflates the layout
 * and replaces the default texts with string resources. It also sends clicks on the author and on
 * the like area to an optional listener. The setters change the texts after init and need the
 * views that initView found.
 */
package com.miribex.xmirror.view.home;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.xmirror.R;

public class HomeRecommendCardView extends RelativeLayout {
    /**
     * Only defaults; initView overwrites both from string resources.
     */
    private String sentence = "It's my favorite . I can find any amazing effect what I want .  Love it .";
    private String author = "--Mira ";
    private TextView sentenceView;
    private TextView authorView;
    private OnRecommendCardClickListener likeListener;
    Context context;
    public HomeRecommendCardView(Context context) {
        super(context);
        this.context = context;
        // The context is assigned first, because initView reads it to load the strings.
        initView();
    }

    public HomeRecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_top_card, this, true);
        sentence = context.getResources().getString(R.string.home_rec_card_sentece);
        author = context.getResources().getString(R.string.home_rec_card_auther);
        sentenceView = ((TextView) findViewById(R.id.txt_sentence));
        authorView = ((TextView) findViewById(R.id.txt_auther));
        // setFlags replaces the paint's whole flag set, so underline becomes its only flag.
        authorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sentenceView.setText(sentence);
        authorView.setText(author);
        authorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if(likeListener!=null) {
                    likeListener.onRecAuthorClick();
                }
            }
        });
        findViewById(R.id.ly_rec_card_like).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(likeListener!=null){
                    likeListener.onRecLike();
                }
            }
        });
    }
    public void setOnRecommendLikeViewClickListener(OnRecommendCardClickListener listener){
        this.likeListener = listener;
    }

    /**
     * Needs authorView, which is set only by initView in the constructors.
     */
    public void setStrAuther(String auther){
        this.author = auther;
        authorView.setText(author);
    }

    public void setStrSentence(String sentence){
        this.sentence = sentence;
        sentenceView.setText(sentence);
    }

    public interface OnRecommendCardClickListener{

        void onRecLike();

        void onRecAuthorClick();
    }

}
