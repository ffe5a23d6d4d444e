package unnamed;

/**
 * The list title that click analytics report for a news list's source type.
 */
public class ListTitles {

    public static String fromSourceType(int sourceType) {
        switch (sourceType) {
            case 0:
                return "channel";
            case 1:
                return "bestNews";
            case 3:
                return "keyword";
            case 4:
                return "hotNews";
            case 7:
                return "source";
            case 9:
                return "favorite";
            case 13:
                return "pushMessage";
            case 14:
                return "history";
            case 15:
                return "pushNewsList";
            case 17:
                return "joke";
            case 18:
                return "explore";
            default:
                return "newslist";
        }
    }
}
