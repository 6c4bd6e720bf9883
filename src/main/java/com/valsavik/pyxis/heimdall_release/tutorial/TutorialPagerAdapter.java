/*
 * Supplies a fixed set of four tutorial pages to a ViewPager, building each page's view when
 * instantiateItem is called and removing it in destroyItem. Pages 0 to 2 come from
 * handlingLoginAndPassBtn, each with a login button and a pass button that jumps the pager to the
 * last page. Page 3 comes from initHistoryView, with start, login and join buttons. Login, join
 * and start clicks go to the clickListener field as it is at click time, so setClickListener also
 * affects pages that were already built. The isLogin flag given at construction hides the login
 * buttons, and the join button on the last page.
 */
package com.valsavik.pyxis.heimdall_release.tutorial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

public class TutorialPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Kept only so the pass buttons can call setCurrentItem(3) on the pager that shows these
     * pages.
     */
    private ViewPager mViewPager;
    private clickListener mClickListener;

    /**
     * When true, login buttons on pages 0 to 3 and the join button on page 3 are set to GONE.
     * Their click handlers are still attached but cannot be tapped.
     */
    private boolean mIsLogin;

    public interface clickListener {
        void onLoginClick();
        void onJoinClick();
        void onStartClick();
    }

    public TutorialPagerAdapter(Context context, ViewPager viewPager, boolean isLogin, clickListener clickListener) {
        mContext = context;
        mViewPager = viewPager;
        mLayoutInflater = LayoutInflater.from(context);
        mClickListener = clickListener;
        mIsLogin = isLogin;
    }

    public void setClickListener(clickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Must stay equal to the number of cases in instantiateItem and one more than the index 3 that
     * the pass buttons jump to. Positions 4 and above would get a null view.
     */
    @Override
    public int getCount() {
        // 튜토리얼 가이드뷰의 개수
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so the cast holds for every page this
        // adapter created.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Stays null if the inflater is missing or the position is outside 0 to 3. In that case
        // nothing is added and null is returned as the key.
        View view = null;

        LogManager.error("Position : " + position);
        if(mLayoutInflater != null){
            // Positions 0 to 2 pass the position through as the page type, so
            // handlingLoginAndPassBtn(2) builds the request page.
            switch (position) {
                case 0:
                    view = handlingLoginAndPassBtn(position);
                    break;

                case 1:
                    view = handlingLoginAndPassBtn(position);
                    break;

                case 2:
                    view = handlingLoginAndPassBtn(position);
                    break;

                case 3:
                    view = initHistoryView();
                    break;
            }
        } else {
            LogManager.error("Layout inflater is null..");
        }

        // The page must be added to the container here, because both builders inflate with no
        // parent.
        if ( view != null )
            container.addView(view);

        return view;
    }

    /*
            LoginAndJoinButtonController
                1. 로그인 또는 회원가입이 되지 않은 경우
                    login
                        - 로그인 화면으로 전환만 시키면 된다.
                    join
                        - 회원 가입 화면으로 전환만 시키면 된다.
                2. 로그인 또는 회원가입이 되었을 경우
                    login
                        - 이 버튼이 없어야 한다.
                    join
                        - 이 버튼이 없어야 한다.
         */

    private View initHistoryView() {
        // Inflated without a parent. The view is attached only when instantiateItem adds it to the
        // container.
        View view = mLayoutInflater.inflate(R.layout.view_tutorial_history, null);
        LinearLayout startButton = view.findViewById(R.id.tutorial_history_start_btn);
        LinearLayout loginButton = view.findViewById(R.id.tutorial_history_login);
        LinearLayout joinButton = view.findViewById(R.id.tutorial_history_join);

        // Hiding depends only on the flag captured at construction, so a login made while the
        // pager is shown does not change pages that were already built.
        if ( mIsLogin == true ) {
            loginButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.GONE);
        }

        // Start is the only button with no visibility rule; it is always shown.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onStartClick();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onLoginClick();
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onJoinClick();
            }
        });


        return view;
    }

    /*
        LoginAndJoinButtonController
            1. 로그인 또는 회원가입이 되지 않은 경우
                login
                    - 로그인 화면으로 전환만 시키면 된다.
                join
                    - 회원 가입 화면으로 전환만 시키면 된다.
            2. 로그인 또는 회원가입이 되었을 경우
                login
                    - 이 버튼이 없어야 한다.
                join
                    - 이 버튼이 없어야 한다.
     */
    private View handlingLoginAndPassBtn(int type) {
        // Returns null for any type other than 0, 1 or 2, and instantiateItem then adds nothing.
        View view = null;
        // Each branch differs only in its layout and the ids of its login and pass buttons; the
        // visibility rule and click wiring are the same.
        if ( type == 0 ) {
            view = mLayoutInflater.inflate(R.layout.view_tutorial_welcome, null);
            LinearLayout loginBtn = view.findViewById(R.id.tutorial_welcome_login);
            LinearLayout passBtn = view.findViewById(R.id.tutorial_welcome_pass);

            if ( mIsLogin == true ) {
                loginBtn.setVisibility(View.GONE);
            }

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onLoginClick();
                }
            });

            // Pass skips straight to the last page at index 3, not to the next page, so the
            // remaining intro pages are passed over.
            passBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(3);
                }
            });

        } else if ( type == 1 ) {
            // Share page (type 1), laid out the same as the welcome page.
            view = mLayoutInflater.inflate(R.layout.view_tutorial_share, null);
            LinearLayout loginBtn = view.findViewById(R.id.tutorial_share_login);
            LinearLayout passBtn = view.findViewById(R.id.tutorial_share_pass);

            if ( mIsLogin == true ) {
                loginBtn.setVisibility(View.GONE);
            }

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onLoginClick();
                }
            });

            passBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(3);
                }
            });

        } else if ( type == 2 ) {
            // Request page (type 2), the last page that has a pass button.
            view = mLayoutInflater.inflate(R.layout.view_tutorial_request, null);
            LinearLayout loginBtn = view.findViewById(R.id.tutorial_request_login);
            LinearLayout passBtn = view.findViewById(R.id.tutorial_request_pass);

            if ( mIsLogin == true ) {
                loginBtn.setVisibility(View.GONE);
            }

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onLoginClick();
                }
            });

            passBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(3);
                }
            });
        }

        return view;
    }
}
