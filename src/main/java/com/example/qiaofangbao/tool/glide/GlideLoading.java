/*
 * Static helpers that show an image from a String address or a local File in an ImageView through
 * Glide. There is one overload for each mix of placeholder, error image, scaling mode and GIF
 * decoding. Every method builds the same chain: Glide.with(context) gets a request manager, load
 * sets the source, optional calls add placeholder, error, centerCrop, fitCenter or asGif, and
 * into(imageView) starts the request. The class keeps no state, so calls are independent and need
 * no order. int arguments are drawable resource ids and Drawable arguments are ready drawables,
 * and Java picks the overload from the static argument types at compile time.
 */
package com.example.qiaofangbao.tool.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 不同格式的图片的加载
 */

public class GlideLoading {

    /**
     * 直接加载图片
     *
     * @param context-上下文
     * @param ImageUrl-地址
     * @param imageView
     */
    public static void DisplayImage(Context context, String ImageUrl, ImageView imageView) {
        // The load is asynchronous, so this returns before the picture appears, and into replaces
        // any earlier request on the same view, so a reused list row does not end up with the old
        // image. Glide requires into to be called on the main thread, and it throws when the
        // context is an Activity that has already been destroyed.
        Glide.with(context)
                .load(ImageUrl)
                .into(imageView);
    }

    /**
     * 直接加载file文件
     *
     * @param context
     * @param ImageUrl
     * @param imageView
     */
    public static void DisplayImage(Context context, File ImageUrl, ImageView imageView) {
        // Same chain with a File source, which Glide reads from local storage; with no crop call
        // here, Glide chooses the scaling from the ImageView's scaleType.
        Glide.with(context)
                .load(ImageUrl)
                .into(imageView);
    }

    /**
     * 根据地址地址加载图片，且带默认占位图
     *
     * @param context-上下文
     * @param ImageUrl-地址
     * @param imageView
     * @param defaultimage-默认占位图
     */
    public static void DisplayPlaceHolderImage(Context context, String ImageUrl, ImageView imageView, int defaultimage) {
        // The placeholder fills the view from the moment into starts the request until the image
        // is ready; if the load fails and no error image is set, Glide shows the placeholder
        // again.
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * 根据特定文件加载图片,且带默认占位图
     *
     * @param context-上下文
     * @param ImageUrl-文件
     * @param imageView
     * @param defaultimage-默认占位图
     */
    public static void DisplayPlaceHolderImage(Context context, File ImageUrl, ImageView imageView, int defaultimage) {
        // File counterpart of the method above; a missing or unreadable file counts as a failed
        // load, which leaves the placeholder in the view.
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Takes the placeholder as a Drawable object rather than a resource id, for a drawable that
     * exists only in code and has no id to pass.
     */
    public static void DisplayPlaceHolderImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * File source with a Drawable placeholder; apart from the types this matches the three
     * placeholder overloads above, so a change to placeholder handling must be made in all four.
     */
    public static void DisplayPlaceHolderImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Sets only an error image, so the view is cleared while loading and the error image appears
     * when the address cannot be fetched or decoded.
     */
    public static void DisplayErrorImage(Context context, String ImageUrl, ImageView imageView, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source with an error resource; a path that does not exist shows the error image.
     */
    public static void DisplayErrorImage(Context context, File ImageUrl, ImageView imageView, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * Passing null as the last argument with a String-typed address selects this overload, because
     * an int parameter cannot take null.
     */
    public static void DisplayErrorImage(Context context, String ImageUrl, ImageView imageView, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source with a Drawable error image; together with the three above it covers the four
     * error-only mixes of source type and error type.
     */
    public static void DisplayErrorImage(Context context, File ImageUrl, ImageView imageView, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * Placeholder while loading, error image on failure; error is set before placeholder, but both
     * only record options on the builder, so the order has no effect and nothing is fetched until
     * into.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, String ImageUrl, ImageView imageView, int defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * File counterpart; the eight DisplayPlaceHolderErrorImage overloads are 2 source types × 2
     * placeholder types × 2 error types.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, File ImageUrl, ImageView imageView, int defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Chosen when the fourth argument is typed Drawable and the fifth int, for example a String
     * address, a Drawable placeholder and an R.drawable id for the error.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * File source with a Drawable placeholder and an error resource id; behavior matches the
     * String version.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Resource id placeholder with a Drawable error image; swapping the two kinds relative to the
     * overload above picks this one.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, String ImageUrl, ImageView imageView, int defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * File source, resource id placeholder, Drawable error image.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, File ImageUrl, ImageView imageView, int defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Both images passed as Drawables; a null in either slot still resolves here as long as the
     * address is typed String.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Last of the eight placeholder-and-error combinations, with a File source and both images as
     * Drawables.
     */
    public static void DisplayPlaceHolderErrorImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * centerCrop keeps the aspect ratio, scales the image until it covers the whole view and cuts
     * off what overflows: a 400×200 image in a 100×100 view is scaled to 200×100 and 50 pixels are
     * cut from each side.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView) {
        Glide.with(context)
                .load(ImageUrl)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Glide waits until the view has a measured width and height before loading, because those
     * sizes are the target of the crop.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView) {
        Glide.with(context)
                .load(ImageUrl)
                .centerCrop()
                .into(imageView);
    }

    /**
     * With four arguments this name means centerCrop plus a resource placeholder, not an error
     * image; the crop with only an error image is DisplayErrorCenterCropImage.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView, int defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source, centerCrop and a resource placeholder.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView, int defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Drawable placeholder with centerCrop; the placeholder is drawn as given and is not cropped
     * with the loaded image.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source, Drawable placeholder, centerCrop.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Error image with centerCrop; the crop applies to the loaded image only, so the error image
     * keeps its own framing.
     */
    public static void DisplayErrorCenterCropImage(Context context, String ImageUrl, ImageView imageView, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File counterpart; a missing file shows the uncropped error image.
     */
    public static void DisplayErrorCenterCropImage(Context context, File ImageUrl, ImageView imageView, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Drawable error image with centerCrop for a String address.
     */
    public static void DisplayErrorCenterCropImage(Context context, String ImageUrl, ImageView imageView, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source with a Drawable error image; the last of the four error-only crop variants.
     */
    public static void DisplayErrorCenterCropImage(Context context, File ImageUrl, ImageView imageView, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }


    /**
     * With five arguments DisplayCenterCropImage sets both placeholder and error; placeholder
     * comes before error here, the reverse of DisplayPlaceHolderErrorImage, which does not change
     * behavior.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView, int defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source, resource placeholder and resource error image, cropped to fill the view.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView, int defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Drawable placeholder and resource error image for a String address, with centerCrop.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source with a Drawable placeholder and a resource error image.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Resource placeholder with a Drawable error image; the types of the last two arguments select
     * this overload.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView, int defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source, resource placeholder, Drawable error image.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView, int defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Both images as Drawables with a String address.
     */
    public static void DisplayCenterCropImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * File source with both images as Drawables; the last of the eight five-argument crop
     * overloads.
     */
    public static void DisplayCenterCropImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .placeholder(defaultimage)
                .error(errorimage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * fitCenter keeps the aspect ratio and scales the whole image to fit inside the view: the same
     * 400×200 image in a 100×100 view becomes 100×50, with nothing cut off.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .into(imageView);
    }

    /**
     * File source scaled to fit inside the view.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .into(imageView);
    }

    /**
     * fitCenter is called before placeholder here, the reverse of the crop methods, but options on
     * the builder apply the same in any order.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView, int defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * File source with fitCenter and a resource placeholder.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView, int defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Drawable placeholder with fitCenter; the placeholder is not scaled with the loaded image.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * File source, Drawable placeholder, fitCenter.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .into(imageView);
    }

    /**
     * Error image with fitCenter; the view is cleared while loading because no placeholder is set.
     */
    public static void DisplayErrorfitCenterImage(Context context, String ImageUrl, ImageView imageView, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File counterpart; a missing file shows the error image.
     */
    public static void DisplayErrorfitCenterImage(Context context, File ImageUrl, ImageView imageView, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .error(errorimage)
                .into(imageView);
    }

    /**
     * Drawable error image with fitCenter for a String address.
     */
    public static void DisplayErrorfitCenterImage(Context context, String ImageUrl, ImageView imageView, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source with a Drawable error image; the last error-only fitCenter variant.
     */
    public static void DisplayErrorfitCenterImage(Context context, File ImageUrl, ImageView imageView, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .error(errorimage)
                .into(imageView);
    }


    /**
     * With five arguments DisplayfitCenterImage sets placeholder and error together, mirroring the
     * five-argument DisplayCenterCropImage but fitting instead of cropping.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView, int defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source with resource placeholder and error image.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView, int defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * Drawable placeholder, resource error image, String address.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source, Drawable placeholder, resource error image.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage, int errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * Resource placeholder with a Drawable error image.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView, int defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source, resource placeholder, Drawable error image.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView, int defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * Both images as Drawables with a String address.
     */
    public static void DisplayfitCenterImage(Context context, String ImageUrl, ImageView imageView, Drawable defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * File source with both images as Drawables; the last of the eight five-argument fitCenter
     * overloads.
     */
    public static void DisplayfitCenterImage(Context context, File ImageUrl, ImageView imageView, Drawable defaultimage, Drawable errorimage) {
        Glide.with(context)
                .load(ImageUrl)
                .fitCenter()
                .placeholder(defaultimage)
                .error(errorimage)
                .into(imageView);
    }

    /**
     * asGif makes Glide decode the source as an animated GIF and play it in the view; a source
     * that is not a GIF counts as a failed load instead of showing as a still image.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .into(imageView);
    }

    /**
     * File counterpart; the file must hold GIF data, whatever its name.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .into(imageView);
    }

    /**
     * asGif comes right after load and before placeholder, so the placeholder is set on the GIF
     * request that asGif returns.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView, int defaultImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .into(imageView);
    }

    /**
     * File source decoded as a GIF with a resource placeholder.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView, int defaultImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .into(imageView);
    }

    /**
     * Drawable placeholder shown until the GIF is decoded.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView, Drawable defaultImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .into(imageView);
    }

    /**
     * File source with a Drawable placeholder; the last of the four placeholder-only GIF variants.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView, Drawable defaultImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .into(imageView);
    }


    /**
     * With an error image set, a non-GIF source or a failed download replaces the placeholder with
     * the error image.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView, int defaultImage, int errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * File source as a GIF with resource placeholder and error image.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView, int defaultImage, int errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * Drawable placeholder and resource error image for a GIF address.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView, Drawable defaultImage, int errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * File source, Drawable placeholder, resource error image.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView, Drawable defaultImage, int errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * Resource placeholder with a Drawable error image.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView, int defaultImage, Drawable errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * File source, resource placeholder, Drawable error image.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView, int defaultImage, Drawable errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * Both images as Drawables with a String address.
     */
    public static void DisplayGifImage(Context context, String gifUrl, ImageView imageView, Drawable defaultImage, Drawable errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * File source with both images as Drawables; the last of the eight five-argument GIF
     * overloads, so the class has no GIF variant that sets only an error image.
     */
    public static void DisplayGifImage(Context context, File gifUrl, ImageView imageView, Drawable defaultImage, Drawable errorImage) {
        Glide.with(context)
                .load(gifUrl)
                .asGif()
                .placeholder(defaultImage)
                .error(errorImage)
                .into(imageView);
    }
}
