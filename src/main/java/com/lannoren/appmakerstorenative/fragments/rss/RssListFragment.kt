/*
 * Fetches an RSS feed off the main thread, parses it with the platform DOM parser and lists the
 * item titles. The title and URL come in through newInstance's arguments, and the title shows as
 * the action bar subtitle until the view is destroyed. Titles and links are kept as two lists in
 * the same order, so a tapped position picks the matching link.
 */
package com.lannoren.appmakerstorenative.fragments.rss

import android.os.Bundle
import android.support.v4.app.ListFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lannoren.appmakerstorenative.BaseGadgetActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.utils.LauncherUtils
import com.lannoren.appmakerstorenative.utils.Toaster
import org.w3c.dom.Element
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/** Lists the titles of an RSS feed's items; a tapped item opens its link. */
class RssListFragment : ListFragment() {
    private var links: List<String> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments!!
        (activity as AppCompatActivity).supportActionBar?.subtitle = args.getString(ARG_TITLE)
        val url = args.getString(ARG_URL)
        (activity as BaseGadgetActivity).singleThreadSpiceManager.execute({ readFeed(url) }, { items ->
            val context = context ?: return@execute
            links = items.map { it.second }
            listAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { it.first })
        }, {
            val context = context ?: return@execute
            // On failure the list gets an empty adapter, so the loading state gives way to the
            // empty view.
            listAdapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
            Toaster.showError(context, R.string.error_rss)
        })
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        startActivity(LauncherUtils.getLaunchIntent(links[position]))
    }

    override fun onDestroyView() {
        (activity as AppCompatActivity).supportActionBar?.subtitle = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_URL = "url"

        fun newInstance(title: String?, url: String?): RssListFragment {
            val fragment = RssListFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }

        /** Each item's title and link. */
        private fun readFeed(url: String?): List<Pair<String, String>> {
            // use closes the stream once parsing ends. A null or malformed URL, a network error or
            // bad XML throws here and reaches the failure callback.
            val document = URL(url).openStream().use {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it)
            }
            val items = document.getElementsByTagName("item")
            return (0 until items.length).map {
                val item = items.item(it) as Element
                Pair(item.text("title"), item.text("link"))
            }
        }

        /**
         * Returns the text of the first matching descendant, or an empty string when the item has
         * no such tag.
         */
        private fun Element.text(tag: String) = getElementsByTagName(tag).item(0)?.textContent.orEmpty()
    }
}
