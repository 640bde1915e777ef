package cn.com.teltalix.zeyi_driver.utils;

import android.widget.ImageView;

import cn.com.teltalix.zeyi_driver.AppTestCase;
import cn.com.teltalix.zeyi_driver.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ImageLoaderTest extends AppTestCase {

    /** A record without a picture shows the failure image, as does a load before any login set the headers. */
    @Test
    public void aMissingPictureOrSessionShowsTheFailureImage() {
        ReflectionHelpers.setStaticField(ImageLoader.class, "mHeaders", null);
        ImageView image = new ImageView(app());
        ImageLoader.show(app(), "https://freight.example/api/mobile/attachment/1?thumb=true", image);
        ImageLoader.show(app(), "", image);
        assertEquals(R.mipmap.load_image_failed, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
