package epd.utils.image.cache.disc.naming;

import com.talnora.core.tools.EfunStringUtil;

/** Names a cached image file by the MD5 of its URL. */
public class Md5FileNameGenerator {
    public String generate(String imageUri) {
        return EfunStringUtil.toMd5(imageUri, false);
    }
}
