package decoration;

/**
 * The group headers of the calendar's card list.
 */
public class ArticleItemDecoration extends GroupItemDecoration {
}
