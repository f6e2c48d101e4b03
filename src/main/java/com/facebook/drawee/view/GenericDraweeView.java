/*
 * Builds the view's GenericDraweeHierarchy, either from XML attributes or from a hierarchy the
 * caller supplies. Every attribute-based constructor runs the superclass constructor and then
 * inflateHierarchy. inflateHierarchy starts each setting at a default and overwrites those present
 * in the styled attributes. It then turns resource ids into drawables and hands them, with their
 * scale types and rounding options, to a GenericDraweeHierarchyBuilder. Scale types read from XML
 * pass through getScaleTypeFromXml, which maps an integer index onto ScalingUtils.ScaleType.
 */
package com.facebook.drawee.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.R;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import javax.annotation.Nullable;

/**
 * A custom subclass of DraweeView that offers:
 * <ul>
 * <li> overloaded constructors,
 * <li> custom xml inflater
 * </ul>
 */
public class GenericDraweeView extends DraweeView<GenericDraweeHierarchy> {

  /**
   * With no attributes, inflateHierarchy keeps every default below.
   */
  public GenericDraweeView(Context context) {
    super(context);
    inflateHierarchy(context, null);
  }

  public GenericDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateHierarchy(context, attrs);
  }

  public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateHierarchy(context, attrs);
  }

  /**
   * Needs API 21, where the four-argument View constructor was added.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenericDraweeView(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    inflateHierarchy(context, attrs);
  }

  /**
   * Skips XML inflation: the given hierarchy is used as is, so none of the defaults below apply.
   */
  public GenericDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context);
    setHierarchy(hierarchy);
  }

  /** Modify a view's configuration through attributes. */
  private void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
    Resources resources = context.getResources();

    // Fill in default values
    ScalingUtils.ScaleType actualImageScaleType =
        GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;

    // Cross-fade length in milliseconds, kept unless the fadeDuration attribute is set.
    int fadeDuration = 300;

    ScalingUtils.ScaleType placeholderImageScaleType =
        GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    // A resource id of 0 means no image: each drawable step below runs only for an id above 0, so
    // an unset attribute adds no layer.
    int placeholderImageResourceId = 0;

    ScalingUtils.ScaleType retryImageScaleType =
        GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    int retryImageResourceId = 0;

    ScalingUtils.ScaleType failureImageScaleType =
        GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    int failureImageResourceId = 0;

    ScalingUtils.ScaleType progressBarImageScaleType =
        GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    int progressBarImageResourceId = 0;
    // 0 leaves the progress bar unrotated; only a positive interval wraps it later.
    int progressBarAutoRotateInterval = 0;

    int backgroundImageResourceId = 0;
    int overlayImageResourceId = 0;
    int pressedStateOverlayImageResourceId = 0;

    boolean roundAsCircle = false;
    int roundedCornerRadius = 0;
    // All corners default to rounded, so a radius alone rounds all four; setting one flag to false
    // squares that corner.
    boolean roundTopLeft = true;
    boolean roundTopRight = true;
    boolean roundBottomRight = true;
    boolean roundBottomLeft = true;
    // 0 doubles as unset for the colours, so a colour attribute given as fully transparent black
    // (0x00000000) is treated as no colour.
    int roundWithOverlayColor = 0;
    int roundingBorderWidth = 0;
    int roundingBorderColor = 0;
    int roundingBorderPadding = 0;

    if (attrs != null) {
      // Extract named values from the xml
      TypedArray gdhAttrs =
          context.obtainStyledAttributes(attrs, R.styleable.GenericDraweeView);
      try {
        // getIndexCount and getIndex cover only attributes that actually carry a value, so the
        // loop touches just what the XML or style set, and everything else keeps its default.
        final int numAttrs = gdhAttrs.getIndexCount();

        for (int i = 0; i < numAttrs; i++) {
          // Index into the styleable array; the if-chain compares it against each known attribute
          // and ignores any others.
          final int attr = gdhAttrs.getIndex(i);

          if (attr == R.styleable.GenericDraweeView_actualImageScaleType) {
            // Each read passes the current value as fallback, so that value is kept if the
            // attribute gives no usable value.
            actualImageScaleType = getScaleTypeFromXml(gdhAttrs,
                R.styleable.GenericDraweeView_actualImageScaleType, actualImageScaleType);
          }
          else if (attr == R.styleable.GenericDraweeView_placeholderImage) {
            placeholderImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_placeholderImage,
                placeholderImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_pressedStateOverlayImage) {
            pressedStateOverlayImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_pressedStateOverlayImage,
                pressedStateOverlayImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_progressBarImage) {
            progressBarImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_progressBarImage,
                progressBarImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_fadeDuration) {
            fadeDuration = gdhAttrs.getInt(
                R.styleable.GenericDraweeView_fadeDuration, fadeDuration);
          }
          else if (attr == R.styleable.GenericDraweeView_viewAspectRatio) {
            // The aspect ratio goes straight onto the view instead of the builder, falling back to
            // the ratio the view already has.
            setAspectRatio(gdhAttrs.getFloat(
                R.styleable.GenericDraweeView_viewAspectRatio, getAspectRatio()));
          }
          else if (attr == R.styleable.GenericDraweeView_placeholderImageScaleType) {
            placeholderImageScaleType = getScaleTypeFromXml(gdhAttrs,
                R.styleable.GenericDraweeView_placeholderImageScaleType, placeholderImageScaleType);
          }
          else if (attr == R.styleable.GenericDraweeView_retryImage) {
            retryImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_retryImage,
                retryImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_retryImageScaleType) {
            retryImageScaleType = getScaleTypeFromXml(gdhAttrs,
                R.styleable.GenericDraweeView_retryImageScaleType, retryImageScaleType);
          }
          else if (attr == R.styleable.GenericDraweeView_failureImage) {
            failureImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_failureImage,
                failureImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_failureImageScaleType) {
            failureImageScaleType = getScaleTypeFromXml(gdhAttrs,
                R.styleable.GenericDraweeView_failureImageScaleType, failureImageScaleType);
          }
          else if (attr == R.styleable.GenericDraweeView_progressBarImageScaleType) {
            progressBarImageScaleType = getScaleTypeFromXml(gdhAttrs,
                R.styleable.GenericDraweeView_progressBarImageScaleType, progressBarImageScaleType);
          }
          else if (attr == R.styleable.GenericDraweeView_progressBarAutoRotateInterval) {
            // Falls back to 0 rather than the current value; the result is the same here, since
            // the default is also 0.
            progressBarAutoRotateInterval = gdhAttrs.getInteger(
                R.styleable.GenericDraweeView_progressBarAutoRotateInterval,
                0);
          }
          else if (attr == R.styleable.GenericDraweeView_backgroundImage) {
            backgroundImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_backgroundImage,
                backgroundImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_overlayImage) {
            overlayImageResourceId = gdhAttrs.getResourceId(
                R.styleable.GenericDraweeView_overlayImage,
                overlayImageResourceId);
          }
          else if (attr == R.styleable.GenericDraweeView_roundAsCircle) {
            roundAsCircle = gdhAttrs.getBoolean(
                R.styleable.GenericDraweeView_roundAsCircle, roundAsCircle);
          }
          else if (attr == R.styleable.GenericDraweeView_roundedCornerRadius) {
            // Dimension values are converted to whole pixels, e.g. 8dp on a screen of density 2.0
            // yields 16.
            roundedCornerRadius = gdhAttrs.getDimensionPixelSize(
                R.styleable.GenericDraweeView_roundedCornerRadius, roundedCornerRadius);
          }
          else if (attr == R.styleable.GenericDraweeView_roundTopLeft) {
            roundTopLeft = gdhAttrs.getBoolean(
                R.styleable.GenericDraweeView_roundTopLeft, roundTopLeft);
          }
          else if (attr == R.styleable.GenericDraweeView_roundTopRight) {
            roundTopRight = gdhAttrs.getBoolean(
                R.styleable.GenericDraweeView_roundTopRight, roundTopRight);
          }
          else if (attr == R.styleable.GenericDraweeView_roundBottomRight) {
            roundBottomRight = gdhAttrs.getBoolean(
                R.styleable.GenericDraweeView_roundBottomRight, roundBottomRight);
          }
          else if (attr == R.styleable.GenericDraweeView_roundBottomLeft) {
            roundBottomLeft = gdhAttrs.getBoolean(
                R.styleable.GenericDraweeView_roundBottomLeft, roundBottomLeft);
          }
          else if (attr == R.styleable.GenericDraweeView_roundWithOverlayColor) {
            roundWithOverlayColor = gdhAttrs.getColor(
                R.styleable.GenericDraweeView_roundWithOverlayColor, roundWithOverlayColor);
          }
          else if (attr == R.styleable.GenericDraweeView_roundingBorderWidth) {
            roundingBorderWidth = gdhAttrs.getDimensionPixelSize(
                R.styleable.GenericDraweeView_roundingBorderWidth, roundingBorderWidth);
          }
          else if (attr == R.styleable.GenericDraweeView_roundingBorderColor) {
            roundingBorderColor = gdhAttrs.getColor(
                R.styleable.GenericDraweeView_roundingBorderColor, roundingBorderColor);
          }
          else if (attr == R.styleable.GenericDraweeView_roundingBorderPadding) {
            roundingBorderPadding = gdhAttrs.getDimensionPixelSize(
                R.styleable.GenericDraweeView_roundingBorderPadding, roundingBorderPadding);
          }
        }
      } finally {
        // Recycled in finally so the TypedArray goes back even if a read throws.
        gdhAttrs.recycle();
      }
    } // done extracting xml values

    // Build the hierarchy from values
    GenericDraweeHierarchyBuilder hierarchyBuilder =
        new GenericDraweeHierarchyBuilder(resources);
    // Fade duration and actual-image scale type are always passed to the builder; the other layers
    // are passed only when an image was given.
    hierarchyBuilder.setFadeDuration(fadeDuration);

    if (placeholderImageResourceId > 0) {
      // Drawables are loaded eagerly here, so an id with no matching resource throws
      // Resources.NotFoundException during view construction.
      Drawable placeholderImageDrawable = resources.getDrawable(placeholderImageResourceId);
      hierarchyBuilder.setPlaceholderImage(
          placeholderImageDrawable, placeholderImageScaleType);
    }

    if (retryImageResourceId > 0) {
      Drawable retryImageDrawable = resources.getDrawable(retryImageResourceId);
      hierarchyBuilder.setRetryImage(retryImageDrawable, retryImageScaleType);
    }

    if (failureImageResourceId > 0) {
      Drawable failureImageDrawable = resources.getDrawable(failureImageResourceId);
      hierarchyBuilder.setFailureImage(failureImageDrawable, failureImageScaleType);
    }

    if (progressBarImageResourceId > 0) {
      Drawable progressbarDrawable = resources.getDrawable(progressBarImageResourceId);
      if (progressBarAutoRotateInterval > 0) {
        // With an interval such as 1000, the drawable is wrapped in an AutoRotateDrawable using
        // that interval; with 0 it is used unwrapped.
        progressbarDrawable = new AutoRotateDrawable(
            progressbarDrawable, progressBarAutoRotateInterval);
      }
      hierarchyBuilder.setProgressBarImage(progressbarDrawable, progressBarImageScaleType);
    }

    if (backgroundImageResourceId > 0) {
      Drawable backgroundDrawable = resources.getDrawable(backgroundImageResourceId);
      hierarchyBuilder.setBackground(backgroundDrawable);
    }

    if (overlayImageResourceId > 0) {
      Drawable overlayDrawable = resources.getDrawable(overlayImageResourceId);
      hierarchyBuilder.setOverlay(overlayDrawable);
    }

    if (pressedStateOverlayImageResourceId > 0) {
      Drawable pressedStateOverlayDrawable = getResources()
          .getDrawable(pressedStateOverlayImageResourceId);
      hierarchyBuilder.setPressedStateOverlay(pressedStateOverlayDrawable);
    }

    hierarchyBuilder.setActualImageScaleType(actualImageScaleType);

    // Rounding is only set up for circles or a positive corner radius
    if (roundAsCircle || roundedCornerRadius > 0) {
      // Without a circle or a positive radius, the overlay colour, border and padding attributes
      // are read but never applied.
      RoundingParams roundingParams = new RoundingParams();
      roundingParams.setRoundAsCircle(roundAsCircle);
      if (roundedCornerRadius > 0) {
        // Radii go in the order top-left, top-right, bottom-right, bottom-left; a radius of 16
        // with roundBottomLeft false gives 16, 16, 16, 0.
        roundingParams.setCornersRadii(
            roundTopLeft ? roundedCornerRadius : 0,
            roundTopRight ? roundedCornerRadius : 0,
            roundBottomRight ? roundedCornerRadius : 0,
            roundBottomLeft ? roundedCornerRadius : 0);
      }
      if (roundWithOverlayColor != 0) {
        roundingParams.setOverlayColor(roundWithOverlayColor);
      }
      // A border needs both a nonzero colour and a positive width; a width of 2 with colour 0
      // draws no border.
      if (roundingBorderColor != 0 && roundingBorderWidth > 0) {
        roundingParams.setBorder(roundingBorderColor, roundingBorderWidth);
      }
      // Any nonzero padding, including a negative one, is applied.
      if (roundingBorderPadding != 0) {
        roundingParams.setPadding(roundingBorderPadding);
      }
      hierarchyBuilder.setRoundingParams(roundingParams);
    }

    // The hierarchy is built once, after every setting is on the builder, and becomes the view's
    // hierarchy.
    setHierarchy(hierarchyBuilder.build());
  }

  /**
   * Helper function that reduces boilerplate code in the xml constructor.
   *
   * Wraps TypedArray.getInt()
   */
  private static ScalingUtils.ScaleType getScaleTypeFromXml(
      TypedArray gdhAttrs, int attrId, ScalingUtils.ScaleType defaultScaleType) {
    // -1 marks a missing attribute and returns the default. Any other value indexes
    // ScaleType.values() in declaration order, so index 2 gives the third constant and an index
    // past the end throws ArrayIndexOutOfBoundsException.
    int scaleTypeIndex = gdhAttrs.getInt(attrId, -1);
    return
        (scaleTypeIndex < 0) ? defaultScaleType : ScalingUtils.ScaleType.values()[scaleTypeIndex];
  }
}
