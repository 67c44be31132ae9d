package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

/**
 * Binding for a long scrolling screen: one NestedScrollView root plus 102 child views. Only index
 * 25 is an image; every other index is a text view. Callers must keep that slot in mind, since the
 * numbering runs on through it.
 */
public final class LargeScrollBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final StyledAppCompatTextView valueText1;

    @NonNull
    public final StyledAppCompatTextView valueText2;

    @NonNull
    public final StyledAppCompatTextView valueText3;

    @NonNull
    public final StyledAppCompatTextView valueText4;

    @NonNull
    public final StyledAppCompatTextView valueText5;

    @NonNull
    public final StyledAppCompatTextView valueText6;

    @NonNull
    public final StyledAppCompatTextView valueText7;

    @NonNull
    public final StyledAppCompatTextView valueText8;

    @NonNull
    public final StyledAppCompatTextView valueText9;

    @NonNull
    public final StyledAppCompatTextView valueText10;

    @NonNull
    public final StyledAppCompatTextView valueText11;

    @NonNull
    public final StyledAppCompatTextView valueText12;

    @NonNull
    public final StyledAppCompatTextView valueText13;

    @NonNull
    public final StyledAppCompatTextView valueText14;

    @NonNull
    public final StyledAppCompatTextView valueText15;

    @NonNull
    public final StyledAppCompatTextView valueText16;

    @NonNull
    public final StyledAppCompatTextView valueText17;

    @NonNull
    public final StyledAppCompatTextView valueText18;

    @NonNull
    public final StyledAppCompatTextView valueText19;

    @NonNull
    public final StyledAppCompatTextView valueText20;

    @NonNull
    public final StyledAppCompatTextView valueText21;

    @NonNull
    public final StyledAppCompatTextView valueText22;

    @NonNull
    public final StyledAppCompatTextView date;

    @NonNull
    public final StyledAppCompatTextView valueText24;

    /**
     * The single image among the fields. It takes index 25 in the shared sequence, so there is no
     * valueText25.
     */
    @NonNull
    public final StyledImageView iconInfo;

    @NonNull
    public final StyledAppCompatTextView info;

    @NonNull
    public final StyledAppCompatTextView valueText27;

    @NonNull
    public final StyledAppCompatTextView valueText28;

    @NonNull
    public final StyledAppCompatTextView valueText29;

    @NonNull
    public final StyledAppCompatTextView valueText30;

    @NonNull
    public final StyledAppCompatTextView valueText31;

    @NonNull
    public final StyledAppCompatTextView valueText32;

    @NonNull
    public final StyledAppCompatTextView valueText33;

    @NonNull
    public final StyledAppCompatTextView valueText34;

    @NonNull
    public final StyledAppCompatTextView valueText35;

    @NonNull
    public final StyledAppCompatTextView valueText36;

    @NonNull
    public final StyledAppCompatTextView valueText37;

    @NonNull
    public final StyledAppCompatTextView valueText38;

    @NonNull
    public final StyledAppCompatTextView valueText39;

    @NonNull
    public final StyledAppCompatTextView valueText40;

    @NonNull
    public final StyledAppCompatTextView valueText41;

    @NonNull
    public final StyledAppCompatTextView valueText42;

    @NonNull
    public final StyledAppCompatTextView valueText43;

    @NonNull
    public final StyledAppCompatTextView valueText44;

    @NonNull
    public final StyledAppCompatTextView valueText45;

    @NonNull
    public final StyledAppCompatTextView valueText46;

    @NonNull
    public final StyledAppCompatTextView valueText47;

    @NonNull
    public final StyledAppCompatTextView valueText48;

    @NonNull
    public final StyledAppCompatTextView valueText49;

    @NonNull
    public final StyledAppCompatTextView valueText50;

    @NonNull
    public final StyledAppCompatTextView valueText51;

    @NonNull
    public final StyledAppCompatTextView valueText52;

    @NonNull
    public final StyledAppCompatTextView valueText53;

    @NonNull
    public final StyledAppCompatTextView valueText54;

    @NonNull
    public final StyledAppCompatTextView valueText55;

    @NonNull
    public final StyledAppCompatTextView valueText56;

    @NonNull
    public final StyledAppCompatTextView valueText57;

    @NonNull
    public final StyledAppCompatTextView valueText58;

    @NonNull
    public final StyledAppCompatTextView valueText59;

    @NonNull
    public final StyledAppCompatTextView valueText60;

    @NonNull
    public final StyledAppCompatTextView valueText61;

    @NonNull
    public final StyledAppCompatTextView valueText62;

    @NonNull
    public final StyledAppCompatTextView valueText63;

    @NonNull
    public final StyledAppCompatTextView valueText64;

    @NonNull
    public final StyledAppCompatTextView valueText65;

    @NonNull
    public final StyledAppCompatTextView valueText66;

    @NonNull
    public final StyledAppCompatTextView valueText67;

    @NonNull
    public final StyledAppCompatTextView valueText68;

    @NonNull
    public final StyledAppCompatTextView valueText69;

    @NonNull
    public final StyledAppCompatTextView valueText70;

    @NonNull
    public final StyledAppCompatTextView valueText71;

    @NonNull
    public final StyledAppCompatTextView valueText72;

    @NonNull
    public final StyledAppCompatTextView valueText73;

    @NonNull
    public final StyledAppCompatTextView valueText74;

    @NonNull
    public final StyledAppCompatTextView valueText75;

    @NonNull
    public final StyledAppCompatTextView valueText76;

    @NonNull
    public final StyledAppCompatTextView valueText77;

    @NonNull
    public final StyledAppCompatTextView valueText78;

    @NonNull
    public final StyledAppCompatTextView operationType;

    @NonNull
    public final StyledAppCompatTextView valueText80;

    @NonNull
    public final StyledAppCompatTextView valueText81;

    @NonNull
    public final StyledAppCompatTextView valueText82;

    @NonNull
    public final StyledAppCompatTextView valueText83;

    @NonNull
    public final StyledAppCompatTextView valueText84;

    @NonNull
    public final StyledAppCompatTextView valueText85;

    @NonNull
    public final StyledAppCompatTextView valueText86;

    @NonNull
    public final StyledAppCompatTextView valueText87;

    @NonNull
    public final StyledAppCompatTextView valueText88;

    @NonNull
    public final StyledAppCompatTextView valueText89;

    @NonNull
    public final StyledAppCompatTextView valueText90;

    @NonNull
    public final StyledAppCompatTextView valueText91;

    @NonNull
    public final StyledAppCompatTextView valueText92;

    @NonNull
    public final StyledAppCompatTextView valueText93;

    @NonNull
    public final StyledAppCompatTextView valueText94;

    @NonNull
    public final StyledAppCompatTextView valueText95;

    @NonNull
    public final StyledAppCompatTextView valueText96;

    @NonNull
    public final StyledAppCompatTextView valueText97;

    @NonNull
    public final StyledAppCompatTextView valueText98;

    @NonNull
    public final StyledAppCompatTextView valueText99;

    @NonNull
    public final StyledAppCompatTextView valueText100;

    @NonNull
    public final StyledAppCompatTextView valueText101;

    @NonNull
    public final StyledAppCompatTextView valueText102;

    /**
     * There are 103 parameters: the root, then indices 1 to 102 in order. With 101 same-typed text
     * parameters, a reorder or an off-by-one among them still compiles and only misplaces text at
     * runtime. Position 26 of the argument list, counting the root as 1, is the image, which the
     * type checker does enforce. For example, passing a text view there fails to compile, but
     * shifting valueText40 and valueText41 does not.
     */
    public LargeScrollBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull StyledAppCompatTextView valueText1,
            @NonNull StyledAppCompatTextView valueText2,
            @NonNull StyledAppCompatTextView valueText3,
            @NonNull StyledAppCompatTextView valueText4,
            @NonNull StyledAppCompatTextView valueText5,
            @NonNull StyledAppCompatTextView valueText6,
            @NonNull StyledAppCompatTextView valueText7,
            @NonNull StyledAppCompatTextView valueText8,
            @NonNull StyledAppCompatTextView valueText9,
            @NonNull StyledAppCompatTextView valueText10,
            @NonNull StyledAppCompatTextView valueText11,
            @NonNull StyledAppCompatTextView valueText12,
            @NonNull StyledAppCompatTextView valueText13,
            @NonNull StyledAppCompatTextView valueText14,
            @NonNull StyledAppCompatTextView valueText15,
            @NonNull StyledAppCompatTextView valueText16,
            @NonNull StyledAppCompatTextView valueText17,
            @NonNull StyledAppCompatTextView valueText18,
            @NonNull StyledAppCompatTextView valueText19,
            @NonNull StyledAppCompatTextView valueText20,
            @NonNull StyledAppCompatTextView valueText21,
            @NonNull StyledAppCompatTextView valueText22,
            @NonNull StyledAppCompatTextView date,
            @NonNull StyledAppCompatTextView valueText24,
            @NonNull StyledImageView iconInfo,
            @NonNull StyledAppCompatTextView info,
            @NonNull StyledAppCompatTextView valueText27,
            @NonNull StyledAppCompatTextView valueText28,
            @NonNull StyledAppCompatTextView valueText29,
            @NonNull StyledAppCompatTextView valueText30,
            @NonNull StyledAppCompatTextView valueText31,
            @NonNull StyledAppCompatTextView valueText32,
            @NonNull StyledAppCompatTextView valueText33,
            @NonNull StyledAppCompatTextView valueText34,
            @NonNull StyledAppCompatTextView valueText35,
            @NonNull StyledAppCompatTextView valueText36,
            @NonNull StyledAppCompatTextView valueText37,
            @NonNull StyledAppCompatTextView valueText38,
            @NonNull StyledAppCompatTextView valueText39,
            @NonNull StyledAppCompatTextView valueText40,
            @NonNull StyledAppCompatTextView valueText41,
            @NonNull StyledAppCompatTextView valueText42,
            @NonNull StyledAppCompatTextView valueText43,
            @NonNull StyledAppCompatTextView valueText44,
            @NonNull StyledAppCompatTextView valueText45,
            @NonNull StyledAppCompatTextView valueText46,
            @NonNull StyledAppCompatTextView valueText47,
            @NonNull StyledAppCompatTextView valueText48,
            @NonNull StyledAppCompatTextView valueText49,
            @NonNull StyledAppCompatTextView valueText50,
            @NonNull StyledAppCompatTextView valueText51,
            @NonNull StyledAppCompatTextView valueText52,
            @NonNull StyledAppCompatTextView valueText53,
            @NonNull StyledAppCompatTextView valueText54,
            @NonNull StyledAppCompatTextView valueText55,
            @NonNull StyledAppCompatTextView valueText56,
            @NonNull StyledAppCompatTextView valueText57,
            @NonNull StyledAppCompatTextView valueText58,
            @NonNull StyledAppCompatTextView valueText59,
            @NonNull StyledAppCompatTextView valueText60,
            @NonNull StyledAppCompatTextView valueText61,
            @NonNull StyledAppCompatTextView valueText62,
            @NonNull StyledAppCompatTextView valueText63,
            @NonNull StyledAppCompatTextView valueText64,
            @NonNull StyledAppCompatTextView valueText65,
            @NonNull StyledAppCompatTextView valueText66,
            @NonNull StyledAppCompatTextView valueText67,
            @NonNull StyledAppCompatTextView valueText68,
            @NonNull StyledAppCompatTextView valueText69,
            @NonNull StyledAppCompatTextView valueText70,
            @NonNull StyledAppCompatTextView valueText71,
            @NonNull StyledAppCompatTextView valueText72,
            @NonNull StyledAppCompatTextView valueText73,
            @NonNull StyledAppCompatTextView valueText74,
            @NonNull StyledAppCompatTextView valueText75,
            @NonNull StyledAppCompatTextView valueText76,
            @NonNull StyledAppCompatTextView valueText77,
            @NonNull StyledAppCompatTextView valueText78,
            @NonNull StyledAppCompatTextView operationType,
            @NonNull StyledAppCompatTextView valueText80,
            @NonNull StyledAppCompatTextView valueText81,
            @NonNull StyledAppCompatTextView valueText82,
            @NonNull StyledAppCompatTextView valueText83,
            @NonNull StyledAppCompatTextView valueText84,
            @NonNull StyledAppCompatTextView valueText85,
            @NonNull StyledAppCompatTextView valueText86,
            @NonNull StyledAppCompatTextView valueText87,
            @NonNull StyledAppCompatTextView valueText88,
            @NonNull StyledAppCompatTextView valueText89,
            @NonNull StyledAppCompatTextView valueText90,
            @NonNull StyledAppCompatTextView valueText91,
            @NonNull StyledAppCompatTextView valueText92,
            @NonNull StyledAppCompatTextView valueText93,
            @NonNull StyledAppCompatTextView valueText94,
            @NonNull StyledAppCompatTextView valueText95,
            @NonNull StyledAppCompatTextView valueText96,
            @NonNull StyledAppCompatTextView valueText97,
            @NonNull StyledAppCompatTextView valueText98,
            @NonNull StyledAppCompatTextView valueText99,
            @NonNull StyledAppCompatTextView valueText100,
            @NonNull StyledAppCompatTextView valueText101,
            @NonNull StyledAppCompatTextView valueText102
    ) {
        // Every field is assigned exactly once here and never reassigned, since all are final.
        this.scrollRoot = scrollRoot;
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.valueText7 = valueText7;
        this.valueText8 = valueText8;
        this.valueText9 = valueText9;
        this.valueText10 = valueText10;
        this.valueText11 = valueText11;
        this.valueText12 = valueText12;
        this.valueText13 = valueText13;
        this.valueText14 = valueText14;
        this.valueText15 = valueText15;
        this.valueText16 = valueText16;
        this.valueText17 = valueText17;
        this.valueText18 = valueText18;
        this.valueText19 = valueText19;
        this.valueText20 = valueText20;
        this.valueText21 = valueText21;
        this.valueText22 = valueText22;
        this.date = date;
        this.valueText24 = valueText24;
        // Assignment of the one image field; its position in the sequence matches the constructor
        // parameter order.
        this.iconInfo = iconInfo;
        this.info = info;
        this.valueText27 = valueText27;
        this.valueText28 = valueText28;
        this.valueText29 = valueText29;
        this.valueText30 = valueText30;
        this.valueText31 = valueText31;
        this.valueText32 = valueText32;
        this.valueText33 = valueText33;
        this.valueText34 = valueText34;
        this.valueText35 = valueText35;
        this.valueText36 = valueText36;
        this.valueText37 = valueText37;
        this.valueText38 = valueText38;
        this.valueText39 = valueText39;
        this.valueText40 = valueText40;
        this.valueText41 = valueText41;
        this.valueText42 = valueText42;
        this.valueText43 = valueText43;
        this.valueText44 = valueText44;
        this.valueText45 = valueText45;
        this.valueText46 = valueText46;
        this.valueText47 = valueText47;
        this.valueText48 = valueText48;
        this.valueText49 = valueText49;
        this.valueText50 = valueText50;
        this.valueText51 = valueText51;
        this.valueText52 = valueText52;
        this.valueText53 = valueText53;
        this.valueText54 = valueText54;
        this.valueText55 = valueText55;
        this.valueText56 = valueText56;
        this.valueText57 = valueText57;
        this.valueText58 = valueText58;
        this.valueText59 = valueText59;
        this.valueText60 = valueText60;
        this.valueText61 = valueText61;
        this.valueText62 = valueText62;
        this.valueText63 = valueText63;
        this.valueText64 = valueText64;
        this.valueText65 = valueText65;
        this.valueText66 = valueText66;
        this.valueText67 = valueText67;
        this.valueText68 = valueText68;
        this.valueText69 = valueText69;
        this.valueText70 = valueText70;
        this.valueText71 = valueText71;
        this.valueText72 = valueText72;
        this.valueText73 = valueText73;
        this.valueText74 = valueText74;
        this.valueText75 = valueText75;
        this.valueText76 = valueText76;
        this.valueText77 = valueText77;
        this.valueText78 = valueText78;
        this.operationType = operationType;
        this.valueText80 = valueText80;
        this.valueText81 = valueText81;
        this.valueText82 = valueText82;
        this.valueText83 = valueText83;
        this.valueText84 = valueText84;
        this.valueText85 = valueText85;
        this.valueText86 = valueText86;
        this.valueText87 = valueText87;
        this.valueText88 = valueText88;
        this.valueText89 = valueText89;
        this.valueText90 = valueText90;
        this.valueText91 = valueText91;
        this.valueText92 = valueText92;
        this.valueText93 = valueText93;
        this.valueText94 = valueText94;
        this.valueText95 = valueText95;
        this.valueText96 = valueText96;
        this.valueText97 = valueText97;
        this.valueText98 = valueText98;
        this.valueText99 = valueText99;
        this.valueText100 = valueText100;
        this.valueText101 = valueText101;
        this.valueText102 = valueText102;
    }

    /**
     * Only the scroll container is exposed as the root. The numbered children are reached through
     * the fields, not through getRoot.
     */
    @Override
    @NonNull
    public View getRoot() {
        return scrollRoot;
    }
}
