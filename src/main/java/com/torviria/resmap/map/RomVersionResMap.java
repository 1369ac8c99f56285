/*
 * Maps a resource id to a sibling resource whose name ends in a different rom version suffix,
 * picking the one closest to a target version fixed at construction. getMapId strips the suffix
 * matched by romPattern or styleRomPattern and compares it with the target through findBigger.
 * getTarget then walks neighbouring ids up or down while entry names keep the same base name.
 * Results are cached per instance: found mappings in targetResMap, ids that map to themselves in
 * noTargetResMap. Two lazily built singletons exist, one from the merged rom version of a context
 * and one from the current rom version.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.attr.ParserUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomVersionResMap implements MapInterface {
    private static final String TAG = "vresmap_5.0.2.2";

    /**
     * 匹配资源名称末尾 rom 版本尾缀的正则表达式（国内机匹配 _romxx 或 _romxx_x；国际机匹配 _vosx 或 _vosx_x）。
     */
    private static final String romPatternStr = VReflectionUtils.isOverSeas() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$";
    private static final Pattern romPattern = Pattern.compile(romPatternStr);
    /**
     * 匹配样式名称末尾 rom 版本尾缀的正则表达式（国内机匹配 .Romxx 或 .Romxx_x；国际机匹配 .Vosx 或 .Vosx_x）。
     */
    private static final String styleRomPatternStr = VReflectionUtils.isOverSeas() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
    private static final Pattern styleRomPattern = Pattern.compile(styleRomPatternStr);

    /**
     * Built once with double-checked locking from the context of the first call; later calls with
     * another context get the same instance.
     */
    private static volatile RomVersionResMap INSTANCE_MERGED = null;

    public static RomVersionResMap get(Context context) {
        if (INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE_MERGED == null) {
                    INSTANCE_MERGED = new RomVersionResMap(VRomVersionUtils.getMergedRomVersion(context));
                }
            }
        }
        return INSTANCE_MERGED;
    }

    private static volatile RomVersionResMap INSTANCE = null;

    /**
     * Shares the class lock with get(Context) but holds a separate instance built from the current
     * rom version.
     */
    public static RomVersionResMap getRealVer() {
        if (INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RomVersionResMap(VRomVersionUtils.getCurrentRomVersion());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Source id to mapped id; SparseIntArray.get returns 0 for a missing key, which getMapId reads
     * as not cached.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    /**
     * Ids already known to map to themselves, so they skip the name lookup and neighbour walk.
     */
    private final Set<Integer> noTargetResMap = new HashSet<>();
    private final String targetSuffix;
    private final String styleTargetSuffix;

    /**
     * Locale.ENGLISH keeps the decimal point a dot so replace('.', '_') works; the "0.0" format
     * keeps one decimal, e.g. 14 becomes "14.0", giving "_rom14_0" and ".Rom14_0".
     */
    public RomVersionResMap(float romVer){
        final DecimalFormat romVerFormat = new DecimalFormat("0.0");
        romVerFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        String romVerStr = romVerFormat.format(romVer);
        targetSuffix = (VReflectionUtils.isOverSeas() ? "_vos" : "_rom") + romVerStr.replace('.', '_');
        styleTargetSuffix = (VReflectionUtils.isOverSeas() ? ".Vos" : ".Rom") + romVerStr.replace('.', '_');
        VLogUtils.i(TAG, "RomVersionResMap<>(), romVer:" + targetSuffix);
    }

    /**
     * 比较目标尾缀与当前尾缀的大小。
     *
     * @param currentSuffix 当前资源名称中的尾缀
     * @param isStyle 是否为样式资源
     * @return true：目标 rom 版本比当前的大；false：目标 rom 版本比当前的小；null：两者相同
     */
    private Boolean findBigger(String currentSuffix, boolean isStyle) {
        String target = isStyle ? styleTargetSuffix : targetSuffix;
        // Plain string comparison, not numeric: with target "_rom14_0", "_rom13" compares smaller
        // ('4' > '3') and "_rom14" also compares smaller because it is a shorter prefix.
        int compare = target.compareTo(currentSuffix);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.i(TAG, "findBigger(), currentSuffix:" + currentSuffix + ", targetSuffix:" + target
                + "  compare:" + compare);
        }
        return compare > 0 ? Boolean.TRUE : compare == 0 ? null : Boolean.FALSE;
    }

    /**
     * 从 resId 开始，沿相邻的资源 id 查找与目标 rom 版本最接近的同名资源。
     * baseName：去掉 rom 尾缀后的资源名，用于判断是否为同一个资源。
     * findBigger 为 true 时向后（id 加 1）查找，为 false 时向前（id 减 1）查找。
     * 找不到更合适的资源时，返回最后一个满足条件的 id（可能就是 resId 本身）。
     */
    private int getTarget(Resources resources, int resId, String baseName, Boolean findBigger, boolean isStyle) {
        // Accepts only names that contain baseName directly followed by a rom suffix at the end,
        // so the walk stops at the first neighbour that belongs to another resource.
        Pattern currentPattern = isStyle ? Pattern.compile(baseName + styleRomPatternStr) : Pattern.compile(baseName + romPatternStr);
        Pattern tempPattern = isStyle ? styleRomPattern : romPattern;
        int tempResId = resId;
        int i = 0;
        // Each pass moves one id further from resId; the walk ends on a missing id, a foreign
        // name, or once the target version has been passed.
        while(true){
            if (findBigger) {
                i++;
            } else {
                i--;
            }
            int newResId = resId + i;
            String newResName;
            try {
                newResName = resources.getResourceEntryName(newResId);
            } catch (Resources.NotFoundException e) {
                // 找不到，返回目前找到的最佳 id
                break;
            }
            // 不是同一个资源的其他 rom 版本，停止查找
            if(!currentPattern.matcher(newResName).find()) break;
            Matcher matcher = tempPattern.matcher(newResName);
            if (matcher.find()) {
                Boolean bigger = findBigger(matcher.group(), isStyle);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.i(TAG, "getTarget(), bigger:" + bigger + ", findBigger:" + findBigger + "  current:" + newResName);
                }
                // Example upward walk with target _rom14_0 from a _rom12 entry: _rom13 compares
                // bigger, so it is kept and the walk continues; _rom15 compares smaller, so the
                // loop breaks and the _rom13 id is returned.
                if (bigger == null) {
                    // 与目标 rom 版本相同，直接使用
                    return newResId;
                } else if (bigger.equals(findBigger)) {
                    tempResId = newResId;
                } else {
                    // 已越过目标 rom 版本：向后查找时用上一个，向前查找时用当前这个
                    if (findBigger) {
                        break;
                    }
                    return newResId;
                }
            } else {
                // Reached only if the name matched currentPattern but not the bare suffix pattern;
                // the best id so far is kept.
                break;
            }
        }
        return tempResId;
    }

    @Override
    public int getMapId(Resources resources, int resId) {
        if (VLogUtils.sIsDebugOn) {
            try {
                VLogUtils.d(TAG, "resName=" + resources.getResourceName(resId) + "resId=" + Integer.toHexString(resId));
            } catch (Exception e) {
                VLogUtils.d(TAG, "resName error="+ Integer.toHexString(resId));
            }
        }
        // Ids that ParserUtil rejects are returned unchanged and never cached.
        if(!ParserUtil.isValidResId(resId)) return resId;
        if(noTargetResMap.contains(resId)) return resId;
        int target = targetResMap.get(resId);
        if(target != 0) return target;

        String resName = resources.getResourceEntryName(resId);
        // Any entry name containing a dot is treated as a style and matched against the .Rom/.Vos
        // form.
        boolean isStyle = resName.contains(".");
        Pattern resFile = isStyle ? styleRomPattern : romPattern;
        Matcher matcher = resFile.matcher(resName);
        if (!matcher.find()) {
            noTargetResMap.add(resId);
            VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", isStyle:" + isStyle+ ", no match.");
            return resId; //资源名称不以 rom 版本号结尾，返回原始 id
        }
        // For "title_rom13" the suffix is "_rom13" and baseName becomes "title"; replace removes
        // every occurrence of that string, not only the trailing one.
        String paddingInt = matcher.group(); //_rom20_0
        String baseName = resName.replace(paddingInt, ""); //去掉 rom 版本尾缀

        Boolean findBigger = findBigger(paddingInt, isStyle);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", findBigger:" + findBigger);
        }
        // A suffix equal to the target needs no walk, so the id maps to itself.
        if(findBigger == null){
            // 返回原始的 id，因为跟 target rom一样，就不用获取了。
            noTargetResMap.add(resId);
            return resId;
        }

        target = getTarget(resources, resId, baseName, findBigger, isStyle);
        if (target == resId) {
            noTargetResMap.add(resId);
        }else{
            // The neighbour must have the same type name as the source; otherwise the source is
            // cached as mapping to itself and returned unchanged.
            if(Objects.equals(resources.getResourceTypeName(resId), resources.getResourceTypeName(target))){
                //找到了
                targetResMap.put(resId, target);
            }else{
                noTargetResMap.add(resId);
                target = resId;
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), resName:" + resName + ", target:" + resources.getResourceEntryName(target) + ",  find?:" + (resId!=target));
        }
        return target;
    }
}
