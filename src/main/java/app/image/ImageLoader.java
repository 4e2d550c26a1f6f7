package app.image;

import sdk.launch.ImageService;

/** The image service used when no other image library is present. */
public class ImageLoader implements ImageService {
}
