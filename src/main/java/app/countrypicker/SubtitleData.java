package app.countrypicker;

/**
 * The places a profile can name: values[i] is the city of place id i, labelIndices[i] the index of
 * its province in labels. Id 0 stands for "unset", so every table starts with an empty entry.
 */
public final class SubtitleData {

    public static final String[] labels = {
            "", "Tehran", "Razavi Khorasan", "Isfahan", "Fars", "East Azerbaijan", "Khuzestan",
            "Alborz", "Qom", "Kermanshah", "West Azerbaijan", "Gilan", "Mazandaran", "Kerman",
            "Sistan and Baluchestan", "Hamadan", "Yazd", "Ardabil", "Hormozgan", "Markazi",
            "Lorestan", "Kurdistan", "Golestan", "Qazvin", "Zanjan", "Bushehr", "Chaharmahal and Bakhtiari",
            "Kohgiluyeh and Boyer-Ahmad", "Semnan", "North Khorasan", "South Khorasan", "Ilam"
    };

    public static final String[] values = {
            "", "Tehran", "Mashhad", "Isfahan", "Shiraz", "Tabriz", "Ahvaz", "Karaj", "Qom",
            "Kermanshah", "Urmia", "Rasht", "Sari", "Kerman", "Zahedan", "Hamadan", "Yazd", "Ardabil",
            "Bandar Abbas", "Arak", "Khorramabad", "Sanandaj", "Gorgan", "Qazvin", "Zanjan", "Bushehr",
            "Shahrekord", "Yasuj", "Semnan", "Bojnord", "Birjand", "Ilam"
    };

    /** One entry per place id: the index of the place's province in labels. */
    public static final int[] labelIndices = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27, 28, 29, 30, 31
    };

    private SubtitleData() {
    }
}
