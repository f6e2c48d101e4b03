// Stand-in for the Matisse library (not served): the thumbnail engine choice; the system picker
// draws its own thumbnails, so nothing is loaded through it here.
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
