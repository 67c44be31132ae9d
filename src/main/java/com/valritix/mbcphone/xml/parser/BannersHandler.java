/*
 * Sorts banners from an XML response into full-screen and block lists, and also collects close
 * reasons and the block swipe duration. A FullscreenType or BlockType element sets
 * currentBannerType. Each banner element inside it goes to the matching list, and the container's
 * end tag clears the type again. The three lists are created once in the constructor and never
 * replaced, so the getters never return null.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.CloseReason;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

public class BannersHandler extends ErrorResponseHandler {

    private static final String FULL_SCREEN_BANNER_TYPE = "FullscreenType";
    private static final String BLOCK_BANNER_TYPE = "BlockType";

    private final List<Banner> fullScreenBanners;
    private final List<Banner> blockBanners;
    private final List<CloseReason> closeReasons;

    private int blockBannerTimeToShowSeconds;

    private String currentBannerType;

    public BannersHandler() {
        this.fullScreenBanners = new ArrayList<>();
        this.blockBanners = new ArrayList<>();
        this.closeReasons = new ArrayList<>();
    }

    /**
     * Attribute names are matched case-sensitively, so "ID" is not read as id. priority and
     * showingDuration are parsed with 0 as the fallback.
     */
    private void parseBanner(Attributes attributes) {
        Banner banner = new Banner();

        for (int idx = 0; idx < attributes.getLength(); idx++) {
            String sAttributeName = attributes.getLocalName(idx);
            final String sAttributeValue = attributes.getValue(idx);

            switch (sAttributeName) {
                case "id":
                    banner.setBannerId(sAttributeValue);
                    break;
                case "priority":
                    banner.setBannerPriority(ValueConverter.parseInt(sAttributeValue, 0));
                    break;
                case "showingDuration":
                    banner.setBannerShowingDuration(ValueConverter.parseInt(sAttributeValue, 0));
                    break;
                case "name":
                    banner.setBannerName(sAttributeValue);
                    break;
                case "bcg":
                    banner.setBannerBackgroundColor(sAttributeValue);
                    break;
                case "link":
                    banner.setBannerLink(sAttributeValue);
                    break;
                case "imageBase64":
                    banner.setBannerImageBase64(sAttributeValue);
                    break;
            }
        }

        // A banner outside both containers is parsed but added to neither list. The container name
        // is compared case-insensitively, matching how startElement stored it.
        if (FULL_SCREEN_BANNER_TYPE.equalsIgnoreCase(currentBannerType)) {
            fullScreenBanners.add(banner);
        } else if (BLOCK_BANNER_TYPE.equalsIgnoreCase(currentBannerType)) {
            blockBanners.add(banner);
        }
    }

    /**
     * value is kept as text, while priority and memo are parsed with 0 as the fallback. A close
     * reason is added wherever its element appears; no container is needed.
     */
    private void parseCloseReason(Attributes attributes) {
        CloseReason reason = new CloseReason();

        for (int idx = 0; idx < attributes.getLength(); idx++) {
            String attributeName = attributes.getLocalName(idx);
            String attributeValue = attributes.getValue(idx);

            switch (attributeName) {
                case "value":
                    reason.setCloseReason(attributeValue);
                    break;
                case "priority":
                    reason.setPriority(ValueConverter.parseInt(attributeValue, 0));
                    break;
                case "memo":
                    reason.setMemo(ValueConverter.parseInt(attributeValue,0));
            }
        }
        closeReasons.add(reason);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Resetting the type keeps a banner that comes after the container out of its list.
        if (localName.equalsIgnoreCase(FULL_SCREEN_BANNER_TYPE) || localName.equalsIgnoreCase(BLOCK_BANNER_TYPE)) {
            currentBannerType = null;
        }
    }

    public int getBlockBannerTimeToShowSeconds() {
        return blockBannerTimeToShowSeconds;
    }

    public List<Banner> getBlockBanners() {
        return blockBanners;
    }

    public List<CloseReason> getCloseReasons() {
        return closeReasons;
    }

    public List<Banner> getFullScreenBanners() {
        return fullScreenBanners;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Container names match in any case, while banner, BlockTypeSwipeDuration and closeReason
        // must match exactly.
        if (localName.equalsIgnoreCase(FULL_SCREEN_BANNER_TYPE) || localName.equalsIgnoreCase(BLOCK_BANNER_TYPE)) {
            currentBannerType = localName;
        } else if (localName.equals("banner")) {
            parseBanner(attributes);
        } else if (localName.equals("BlockTypeSwipeDuration")) {
            // The seconds come from this element's value attribute, and a later element of the
            // same name overwrites an earlier one.
            blockBannerTimeToShowSeconds = androidx.mediarouter.media.CommonCalls.parseIntOr(0, attributes.getValue("value"));
        } else if (localName.equals("closeReason")) {
            parseCloseReason(attributes);
        }
    }
}
