package com.iqiyi.dataloader.epub;

/**
 * One item of an epub package's manifest (OPF): its id, its path inside the package and its media
 * type, as OpfParser reads them from an {@code opf:item} element.
 */
class ManifestItem {
    final String id;
    final String href;
    final String mediaType;

    ManifestItem(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }
}
