package letters;

/**
 * The 30 letters of the Serbian Cyrillic alphabet, in order.
 */
public class DefaultLetters {
	public static String[] letters = {"А", "Б", "В", "Г", "Д", "Ђ", "Е", "Ж", "З", "И", "Ј", "К", "Л", "Љ", "М",
			"Н", "Њ", "О", "П", "Р", "С", "Т", "Ћ", "У", "Ф", "Х", "Ц", "Ч", "Џ", "Ш"};
}
