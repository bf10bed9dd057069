/*
 * Supplies a shape's path and caches it until an animation change marks it stale. Both the path
 * animation and any simultaneous trim found among the earlier contents call onValueChanged. That
 * clears pathValid and asks the drawable to redraw. The next getPath call rebuilds the path from
 * the animated value, sets even-odd filling and applies the trims.
 */
package shape.render;

import android.graphics.Path;

import animation.BaseKeyframeAnimation;
import drawable.AnimatedDrawable;
import layers.AnimatedLayer;
import shape.PathModel;
import shape.TrimModel;

import java.util.List;

public class PathContent implements PathProvider, BaseKeyframeAnimation.AnimationListener {
    public final Path path = new Path();
    public final String name;

    public TrimPathHelper trimmer;
    public final boolean hidden;
    public final AnimatedDrawable drawable;
    public final BaseKeyframeAnimation<?, Path> pathAnimation;

    public boolean pathValid;

    public PathContent(AnimatedDrawable animatedDrawable, AnimatedLayer layer, PathModel pathModel) {
        trimmer = new TrimPathHelper();
        this.name = pathModel.getName();
        this.hidden = pathModel.isHidden();
        this.drawable = animatedDrawable;
        this.pathAnimation= pathModel.getPath().createAnimation();
        layer.addAnimation(pathAnimation);
        pathAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                // Only simultaneous trims are collected; other trim types in contentsBefore are
                // ignored here.
                if (trimPath.getTrimType() == TrimModel.TrimType.SIMULTANEOUSLY) {
                    trimmer.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    public final void invalidate() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public Path getPath() {
        // The cached path is returned unchanged until invalidate runs.
        if(pathValid){
            return path;
        }
        path.reset();
        // A hidden shape yields an empty path, which is also cached.
        if(hidden){
            pathValid = true;
            return path;
        }
        path.set(pathAnimation.getValue());
        path.setFillType(Path.FillType.EVEN_ODD);
        // Trims are applied after the copy, so they cut the freshly animated shape each time.
        trimmer.apply(path);
        pathValid = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }
}
