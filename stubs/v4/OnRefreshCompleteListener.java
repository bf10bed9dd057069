// Stand-in: part of the replacement for TwinklingRefreshLayout (not served).
package v4;

public interface OnRefreshCompleteListener {
    void onComplete();
}
