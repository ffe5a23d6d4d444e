/*
 * A clickable text span that opens its URL in HipuWebViewActivity and draws as underlined text in
 * the link color.
 */
package unnamed;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beibei.zaojiao.cn.R;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.ui.content.HipuWebViewActivity;

class LinkClickableSpan extends ClickableSpan {

    private String url;

    public LinkClickableSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent i = new Intent(widget.getContext(), HipuWebViewActivity.class);
        i.putExtra("url", url);
        widget.getContext().startActivity(i);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(HipuApplication.getInstance().getResources().getColor(R.color.link_text));
        ds.setUnderlineText(true);
    }

}
